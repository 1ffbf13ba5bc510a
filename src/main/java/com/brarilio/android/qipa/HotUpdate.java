package com.brarilio.android.qipa;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qp.http.HttpGetStringAsyn;
import com.qp.http.LoadListenString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the hot-update server which game code is newest ({"version":"1708250000"}) and starts the
 * game from it when it is newer than the bundled zip, else from the zip, which is also the answer
 * when the server can't be reached.
 */
public class HotUpdate {
    /**
     * The hot-update server's address: a setting, so that a run can point it at another server.
     */
    public static String JSON_URL = FirstGameAS.LXGAME_JSON_URL;

    private FirstGameAS activity;
    private String zipName;
    private ProgressBar progressBar;
    private TextView label;

    public HotUpdate(FirstGameAS activity, String gameId, String zipName) {
        this.activity = activity;
        this.zipName = zipName;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setLabel(TextView label) {
        this.label = label;
    }

    public void doLoadGame() {
        label.setVisibility(View.VISIBLE);
        label.setText("正在检查更新...");
        progressBar.setProgress(0);
        HttpGetStringAsyn get = new HttpGetStringAsyn(JSON_URL);
        get.setLoadListenString(new LoadListenString() {
            @Override
            public void start_load_string() {
                progressBar.setProgress(10);
            }

            @Override
            public void loaded_string(String string) {
                String version;
                try {
                    version = new JSONObject(string).getString("version");
                } catch (JSONException e) {
                    version = "";
                }
                // The bundled code's version is the number in its name: game_code_v1708221003.zip.
                if (version.matches("\\d+") && Long.parseLong(version) > Long.parseLong(zipName.replaceAll("\\D", ""))) {
                    start(FirstGameAS.LXGAME_DIR_NAME + version + "/", false);
                } else {
                    start(zipName, true);
                }
            }

            @Override
            public void load_deafalt_string(String string) {
                start(zipName, true);
            }
        });
        get.start();
    }

    private void start(String url, boolean isFirst) {
        progressBar.setProgress(100);
        label.setText("正在进入游戏...");
        activity.runGameAfterHotUpdate(url, isFirst);
    }
}
