/*
 * Lists the stored languages, lets the user tick one, and on save stores the choice and restarts
 * the app from MainActivity. initView loads the list once and keeps selectedPosition on the single
 * ticked row, and the adapter draws the tick from each Language's selected flag. Saving writes the
 * flags and applies the language directly only below Android N; later versions get it from
 * BaseActivity as each activity attaches. It then asks all sub-apps to reload and clears the task
 * so every screen is rebuilt in the new language.
 */
package com.valsatia.aggrateapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.R;
import com.valsatia.aggrateapp.data.IDataLanage;
import com.valsatia.aggrateapp.data.impl.DataLanageImpl;
import com.valsatia.aggrateapp.data.model.Language;
import com.valsatia.aggrateapp.enums.LanguageType;
import com.valsatia.aggrateapp.utils.LanguageUtil;

import java.util.List;

public class ChangeLanguageActivity extends BaseToolbarActivity {
    /**
     * Index of the ticked row. It stays 0 when no language is flagged as selected; if several are
     * flagged, the last one wins.
     */
    private int selectedPosition = 0;
    private IDataLanage iDataLanage;
    private List<Language> languageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        initView();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle(getString(R.string.language));
    }

    private void initView() {
        ListView listView = findViewById(R.id.lv_lanage);
        iDataLanage = new DataLanageImpl();
        languageList = iDataLanage.getLanguages();
        for (int i = 0; i < languageList.size(); i++) {
            Language language = languageList.get(i);
            // The Auto row is shown with a localized name instead of its stored one.
            if (language.getCode().equalsIgnoreCase(LanguageType.Auto.code))
                language.setName(getString(R.string.language_auto));
            if (language.getSelected() == 1) {
                selectedPosition = i;
            }
        }
        LanguageAdapter languageAdapter = new LanguageAdapter(
                this,
                R.layout.language_item,
                languageList);
        listView.setAdapter(languageAdapter);
        // Clearing the old row before setting the new one keeps exactly one row flagged, and
        // clicking the ticked row again leaves it ticked.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            languageList.get(selectedPosition).setSelected(0);
            languageList.get(position).setSelected(1);
            selectedPosition = position;
            languageAdapter.notifyDataSetChanged();
        });
    }

    public void bnSaveLanguageChange(View view) {
        iDataLanage.updateSelect(-1, 0);
        Language selectedLanguage = languageList.get(selectedPosition);
        iDataLanage.updateSelect(selectedLanguage.getId(), 1);
        // From Android N on, BaseActivity reads the saved selection whenever an activity attaches
        // its context, so only older versions need the change applied here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeAppLanguage(App.context, selectedLanguage.getCode());
        }
        // 通知所有子应用重新加载
        App.noticeAllAppReload();

        Intent mainIntent = new Intent(this, MainActivity.class);
        // Clearing the task drops every open screen, so MainActivity and the screens it opens are
        // created again under the new language.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }

    class LanguageAdapter extends ArrayAdapter<Language> {
        private int resourceId;

        public LanguageAdapter(Context context, int resourceId, List<Language> objects) {
            super(context, resourceId, objects);
            this.resourceId = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Language language = getItem(position);
            View view;
            ViewHolder viewHolder;
            // Rows are recycled: a new view stores its ViewHolder as its tag, and a reused view
            // gets it back instead of looking up its children again.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.select = view.findViewById(R.id.select);
                viewHolder.text = view.findViewById(R.id.language);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.text.setText(language.getName());
            // Visibility is set in both branches because a recycled row may still show the tick of
            // the language it held before.
            if(language.getSelected() == 1) {
                viewHolder.select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.select.setVisibility(View.GONE);
            }

            return view;
        }
    }

    class ViewHolder {
        ImageView select;
        TextView text;
    }
}
