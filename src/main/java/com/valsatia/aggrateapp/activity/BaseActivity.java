/*
 * Applies the chosen language to every activity that extends it by wrapping the base context
 * before it is attached. On Android N and later it uses the selected language stored through
 * DataLanageImpl. It falls back to the system default when none is stored or when the stored code
 * is the Auto entry. Earlier versions attach the context unchanged.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.valsatia.aggrateapp.data.IDataLanage;
import com.valsatia.aggrateapp.data.impl.DataLanageImpl;
import com.valsatia.aggrateapp.data.model.Language;
import com.valsatia.aggrateapp.enums.LanguageType;
import com.valsatia.aggrateapp.utils.LanguageUtil;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        System.out.println("attachBaseContext....");
        // super.attachBaseContext is called only from initLanguage, so that call must stay there
        // or the activity gets no base context.
        initLanguage(newBase);
    }

    private void initLanguage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IDataLanage iDataLanage = new DataLanageImpl();
            Language language = iDataLanage.getSelectedLanguage();
            String code = "";
            if (language == null) {
                code = LanguageUtil.getSystemDefaultLanguage(context);
            } else {
                code = language.getCode();
                if(code.equalsIgnoreCase(LanguageType.Auto.code)) {
                    code = LanguageUtil.getSystemDefaultLanguage(context);
                }
            }
            context =  LanguageUtil.updateResources(context, code);
        }
        super.attachBaseContext(context);
    }
}
