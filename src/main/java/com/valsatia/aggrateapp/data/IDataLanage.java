package com.valsatia.aggrateapp.data;

import com.valsatia.aggrateapp.data.model.Language;

import java.util.List;

public interface IDataLanage {
    List<Language> getLanguages();

    boolean saveLanguage(final Language language);

    Language getLanguageByCode(final String code);

    boolean addLanguage(Language language);

    boolean deleteAll();

    Language getSelectedLanguage();

    /**
     * A negative id updates every language; selected uses 1 to mark the chosen one.
     */
    boolean updateSelect(int id, int selected);
}
