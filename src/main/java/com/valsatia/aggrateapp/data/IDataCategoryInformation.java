/*
 * Contract for storing category information given as a string, reading it back as a list, and
 * deleting it.
 */
package com.valsatia.aggrateapp.data;

import com.valsatia.aggrateapp.data.model.CategoryInformation;

import java.util.List;

public interface IDataCategoryInformation {
    boolean addCategoryInformation(final String string);

    List<CategoryInformation> getCategoryInformation();

    boolean deleteAllCategoryInformation();
}
