package com.norterix.udistributestore.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragmentActivity;
import com.norterix.udistributestore.app.fragment.SettlementFragment;

import java.util.List;

public class SettlementActivity extends BaseFragmentActivity {

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_settlement);
        return 0;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish() and slides the screen out to the right,
        // the reverse of the entry slide.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is set before super.onCreate so that it applies to this activity's
        // opening transition.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);

        // The fragment is added only on a fresh onCreate; on recreation from savedInstanceState
        // the fragment manager restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.settlement_container, SettlementFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && (requestCode >> 16) == 0) {
                // Request codes from fragments carry the fragment's index in the upper 16 bits.
                // Masking with 0xFFFF restores the fragment's own code, for example 0x10005
                // becomes 5. Results carrying a fragment index were already dispatched by super;
                // the others are offered to every non-null fragment, so each fragment
                // must check the code itself.
                fragment.onActivityResult(requestCode & 0xFFFF, resultCode, data);
            }
        }
    }
}
