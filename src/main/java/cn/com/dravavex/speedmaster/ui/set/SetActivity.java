/*
 * Lets the user switch the app's language between Chinese and English. The Chinese, English and
 * back buttons share one click handler: the language buttons save their code through LanguageUtil
 * and reopen the home screen, and any other click closes this screen.
 */
package cn.com.dravavex.speedmaster.ui.set;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import cn.com.dravavex.speedmaster.R;
import cn.com.dravavex.speedmaster.base.BaseActivity;
import cn.com.dravavex.speedmaster.base.app.LanguageUtil;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;

/**
 * Settings: the language of the app, Chinese or English.
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private Button btnChinese;
    private Button btnEnglish;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_set;
    }

    @Override
    protected void onInitView() {
        // initLinsenter sets listeners on these two fields, so it relies on them having been found
        // first.
        btnChinese = findViewById(R.id.btn_chinese);
        btnEnglish = findViewById(R.id.btn_english);
    }

    @Override
    protected void initLinsenter() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        btnChinese.setOnClickListener(this);
        btnEnglish.setOnClickListener(this);
    }

    @Override
    protected void onInitData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chinese:
                chooseLanguage("zh");
                break;
            case R.id.btn_english:
                chooseLanguage("en");
                break;
            // This branch covers btn_back, and any other view that is given this listener.
            default:
                finish();
                break;
        }
    }

    /**
     * Saves the language and opens the home screen anew, so it and every screen after it show
     * the strings of that language.
     */
    private void chooseLanguage(String language) {
        LanguageUtil.saveLanguage(this, language);
        Intent intent = new Intent(this, MainActivity.class);
        // With CLEAR_TOP, any activities above an existing home screen in the task are closed and
        // the home screen itself is started again, so it picks up the new language.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
