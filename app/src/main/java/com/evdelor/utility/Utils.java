package com.evdelor.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * Server addresses, shared list state and the small helpers the screens call.
 */
public class Utils {

    public static final String BASE_URL = "http://api-server.example/api/";
    public static final String BASE_URL1 = "http://service-b.example/MobileApi/";
    // page size of the invoice and receipt lists
    public static final int PICK_UP_LIST_SIZE = 10;
    public static String INVOICE_QUERY_TEXT = "";
    public static String RECEIPT_QUERY_TEXT = "";
    public static boolean LOAD_PICKUP_LIST = false;
    private static boolean callReceived = false;

    public static void setCallReceived(boolean received) {
        callReceived = received;
    }

    public static boolean isCallReceived() {
        return callReceived;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // Dates are stored and sent as yyyy-MM-dd.
    public static void updateLabel(EditText editText, Calendar calendar) {
        editText.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime()));
    }

    public static double round(double value, int places) {
        return new BigDecimal(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Minutes as a short age: "5 min", "3 hours", "2 days"; "" when there are none.
     */
    public static String getTimeDIff(String minutes) {
        try {
            long min = Long.parseLong(minutes.trim());
            if (min <= 0) {
                return "";
            } else if (min < 60) {
                return min + " min";
            } else if (min < 60 * 24) {
                return (min / 60) + " hours";
            }
            return (min / (60 * 24)) + " days";
        } catch (Exception e) {
            return "";
        }
    }

    public static void setKeyboardVisibility(boolean show, Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (show && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the message on the field while its text is not exactly the given length.
     */
    public static void addTextChangedListener(final EditText editText, final String message, final int length) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setError(s.length() == length ? null : message);
            }
        });
    }

    public static boolean isMobile(EditText editText) {
        return editText.getText().toString().trim().matches("\\d{10}");
    }

    // true when the mobile field fails, with its error set
    public static boolean validation(EditText editText) {
        if (!isMobile(editText)) {
            editText.setError("Mobile no should be of 10 digits.");
            return true;
        }
        return false;
    }

    // true when the field is blank, with the message set as its error
    public static boolean nameValidation(EditText editText, String message) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(message);
            return true;
        }
        return false;
    }

    public static boolean isValidEmaillId(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
