package com.evdelor.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * GETs the "url" extra and reports to the "receiver" extra: 0 when it starts, 1 with "result", or
 * 2 with Intent.EXTRA_TEXT when the request fails.
 */
public class DownloadService extends IntentService {
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;

    public DownloadService() {
        super(DownloadService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        String url = intent.getStringExtra("url");
        Bundle bundle = new Bundle();
        receiver.send(STATUS_RUNNING, Bundle.EMPTY);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder stringBuilder = new StringBuilder();
            Scanner inStream = new Scanner(conn.getInputStream());
            while (inStream.hasNextLine())
                stringBuilder.append(inStream.nextLine());
            bundle.putString("result", stringBuilder.toString());
            receiver.send(STATUS_FINISHED, bundle);
        } catch (Exception e) {
            bundle.putString(Intent.EXTRA_TEXT, e.toString());
            receiver.send(STATUS_ERROR, bundle);
        }
    }
}
