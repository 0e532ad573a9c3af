// Stand-in for rilixtech CountryCodePicker (not served here): shows the selected calling code; a click picks another from a small table.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends TextView {
    /**
     * Only these 24 countries exist here, whereas the library offers nearly every country with
     * flags; an unlisted code or locale leaves the selection unchanged.
     */
    private static final String[][] COUNTRIES = {
            {"US", "United States", "1"}, {"CA", "Canada", "1"}, {"GB", "United Kingdom", "44"},
            {"IN", "India", "91"}, {"PK", "Pakistan", "92"}, {"BD", "Bangladesh", "880"},
            {"AU", "Australia", "61"}, {"NZ", "New Zealand", "64"}, {"DE", "Germany", "49"},
            {"FR", "France", "33"}, {"ES", "Spain", "34"}, {"IT", "Italy", "39"},
            {"NL", "Netherlands", "31"}, {"RU", "Russia", "7"}, {"CN", "China", "86"},
            {"JP", "Japan", "81"}, {"PH", "Philippines", "63"}, {"ID", "Indonesia", "62"},
            {"AE", "United Arab Emirates", "971"}, {"SA", "Saudi Arabia", "966"}, {"ZA", "South Africa", "27"},
            {"NG", "Nigeria", "234"}, {"BR", "Brazil", "55"}, {"MX", "Mexico", "52"}};

    private String[] selected = COUNTRIES[0];
    private TextView phoneNumberTextView;
    private PhoneNumberFormattingTextWatcher formatter;

    public CountryCodePicker(Context context) {
        super(context);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The default comes from the device locale, falling back to the first entry, and ignores
        // any layout attributes the library would read.
        String deviceCountry = Locale.getDefault().getCountry();
        for (String[] country : COUNTRIES) {
            if (country[0].equals(deviceCountry)) {
                selected = country;
            }
        }
        select(selected);
        setOnClickListener(v -> {
            String[] names = new String[COUNTRIES.length];
            for (int i = 0; i < COUNTRIES.length; i++) {
                names[i] = COUNTRIES[i][1] + " (+" + COUNTRIES[i][2] + ")";
            }
            new AlertDialog.Builder(getContext())
                    .setItems(names, (dialog, which) -> select(COUNTRIES[which]))
                    .show();
        });
    }

    // Shows the country's code and formats the registered phone number for it.
    private void select(String[] country) {
        selected = country;
        setText("+" + country[2]);
        if (phoneNumberTextView != null) {
            phoneNumberTextView.removeTextChangedListener(formatter);
            formatter = new PhoneNumberFormattingTextWatcher(country[0]);
            phoneNumberTextView.addTextChangedListener(formatter);
        }
    }

    public void registerPhoneNumberTextView(TextView textView) {
        phoneNumberTextView = textView;
        select(selected);
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + selected[2];
    }

    public void setCountryForPhoneCode(int code) {
        for (String[] country : COUNTRIES) {
            if (country[2].equals(String.valueOf(code))) {
                select(country);
                return;
            }
        }
    }
}
