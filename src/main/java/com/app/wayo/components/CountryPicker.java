package com.app.wayo.components;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Dialog listing every country that has a phone dial code, by name in the user's language. A tap
 * hands the country's name, ISO code and dial code ("+NN") to the listener, which closes the
 * dialog itself. There is no flag art, so the flag id is 0.
 */
public class CountryPicker extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String PARAM_TITLE = "param_title";

    private CountryPickerListener mListener;
    private List<Country> mCountries;

    public static CountryPicker newInstance(String dialogTitle) {
        CountryPicker picker = new CountryPicker();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TITLE, dialogTitle);
        picker.setArguments(bundle);
        return picker;
    }

    /**
     * Read when a country is tapped, so it can be set after the dialog is shown.
     */
    public void setListener(CountryPickerListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_country_picker, container, false);

        TextView title = (TextView) view.findViewById(R.id.country_picker_title);
        String titleText = getArguments() != null ? getArguments().getString(PARAM_TITLE) : null;
        if (titleText == null || titleText.isEmpty()) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleText);
        }

        mCountries = loadCountries();
        List<String> rows = new ArrayList<>();
        for (Country country : mCountries) {
            rows.add(country.name + " (" + country.dialCode + ")");
        }

        ListView list = (ListView) view.findViewById(R.id.country_picker_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            Country country = mCountries.get(position);
            mListener.onSelectCountry(country.name, country.code, country.dialCode, 0);
        }
    }

    /**
     * The regions libphonenumber knows, named in the default locale and sorted by that name.
     */
    private static List<Country> loadCountries() {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        List<Country> countries = new ArrayList<>();
        for (String region : phoneUtil.getSupportedRegions()) {
            countries.add(new Country(new Locale("", region).getDisplayCountry(), region,
                    "+" + phoneUtil.getCountryCodeForRegion(region)));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country c1, Country c2) {
                return collator.compare(c1.name, c2.name);
            }
        });
        return countries;
    }

    private static class Country {
        final String name;
        final String code;
        final String dialCode;

        Country(String name, String code, String dialCode) {
            this.name = name;
            this.code = code;
            this.dialCode = dialCode;
        }
    }
}
