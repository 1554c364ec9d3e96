/*
 * Contract with one method that returns a list of notices.
 */
package com.valsatia.aggrateapp.data;

import com.valsatia.aggrateapp.data.model.Notice;

import java.util.List;

public interface INotice {
    List<Notice> getNotices();
}
