/*
 * Shows one flash image, whose resource id arrives through the arguments, and a button that leaves
 * the flash screens. The button records through AppUtils that the flash was seen, opens
 * LoginActivity and finishes the host activity.
 */
package zyt.v4.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import zyt.v4.android.R;
import zyt.v4.android.ui.LoginActivity;
import zyt.v4.android.utils.AppUtils;

public class EnterFlashFragment extends Fragment {
    private ImageView img = null;
    private Button btn = null;
    private int resId = R.mipmap.icon_flash_1;

    public EnterFlashFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the key, the first flash image is used.
        if (getArguments() != null) {
            resId = getArguments().getInt("resourceId", R.mipmap.icon_flash_1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_flash, container, false);
        img = (ImageView) view.findViewById(R.id.img);
        btn = (Button) view.findViewById(R.id.button);
        init();
        return view;
    }

    /**
     * Stores the id under the same key onCreate reads; the arguments survive recreation, so the
     * image does too.
     */
    public static EnterFlashFragment newInstance(int resourceId) {
        EnterFlashFragment fragment = new EnterFlashFragment();
        Bundle args = new Bundle();
        args.putInt("resourceId", resourceId);
        fragment.setArguments(args);
        return fragment;
    }

    private void init() {
        img.setBackgroundResource(resId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.saveFlashFlag(getContext(), true);
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP clears activities above an existing LoginActivity. The finish call
                // assumes the host context is an Activity, and closing it keeps back from
                // returning to the flash.
                getContext().startActivity(intent);
                ((Activity) getContext()).finish();
            }
        });
    }
}
