/*
 * Builds the about screen. It sets the title and inflates the layout, and the license button opens
 * a dialog with the license text. It then fills in a label followed by the package's versionCode,
 * and the device id read from ServicePlusSettings.instance.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvavex.svenbenny.applib.fragments.BaseFragment;
import com.alvavex.svenbenny.serviceplus.ServicePlusSettings;

public final class AboutFragment extends BaseFragment {

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setTitle(texas.fish.game2013.R.string.about_title);

		View view = inflate(texas.fish.game2013.R.layout.about_fragment, container, false);
		
        // Returning true consumes every touch on the root view, so taps on empty parts of this
        // screen are not passed on to views stacked behind the fragment.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(final View view, final MotionEvent motionEvent) {
               return true ;
            }
        });
        
        ((Button) view.findViewById(texas.fish.game2013.R.id.license_button)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View view) {
                // The OK button has a null listener, so pressing it only dismisses the dialog.
                new android.app.AlertDialog.Builder(getActivity()).setTitle(texas.fish.game2013.R.string.licenses).setMessage(texas.fish.game2013.R.string.licenses_text).setPositiveButton(android.R.string.ok, null).show();
            }
        });

        TextView buildNumberText = (TextView) view.findViewById(texas.fish.game2013.R.id.build_no);
        PackageInfo packageInfo = null;
        try {
            // Looks up this app's own package with flags 0, which returns the basic PackageInfo;
            // only versionCode is read from it below.
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The text is the label resource, one space, then the integer versionCode; for example,
        // label text plus versionCode 57 gives the label followed by " 57".
        buildNumberText.setText(getResources().getString(texas.fish.game2013.R.string.about_build_no_string) + " " + packageInfo.versionCode);

        TextView deviceId = (TextView) view.findViewById(texas.fish.game2013.R.id.device_id);
        // Shows the device id exactly as stored in the shared ServicePlusSettings singleton.
        deviceId.setText(ServicePlusSettings.instance.getDeviceId());

		return view;
	}
}
