package com.brarenor.sdk.base.input;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarenor.sdk.R;

/**
 * 密码输入Fragment的基类：显示卡信息和金额，各机型的子类负责打开密码键盘并通过setResult返回结果
 */
public abstract class BaseInput extends Fragment {
    String account;
    String info;
    String amount;
    boolean isDisplayAmount;
    // Key index handed in by the caller, for the inputs that do not take it from POSConfig.
    int pikIndex;

    Activity inputActivity;
    // Pinpad callbacks come off the UI thread and post their view changes here.
    final Handler mHandler = new Handler(Looper.getMainLooper());
    TextView tvPassword;
    ImageView cancel;

    /**
     * Keeps the values in fields, not in the Fragment's argument Bundle. Call it before the view
     * is created, since onViewCreated reads them.
     */
    public void setArguments(String account, String info, String amount, boolean isDisplayAmount, int pikIndex) {
        this.account = account;
        this.info = info;
        this.amount = amount;
        this.isDisplayAmount = isDisplayAmount;
        this.pikIndex = pikIndex;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        inputActivity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on setResult does nothing, as there is no activity left to close.
        inputActivity = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_input, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvPassword = view.findViewById(R.id.tv_password);
        ((TextView) view.findViewById(R.id.tv_info)).setText(info);
        TextView tvAmount = view.findViewById(R.id.tv_amount);
        tvAmount.setText(amount);
        tvAmount.setVisibility(isDisplayAmount ? View.VISIBLE : View.GONE);
        // Runs last, so the info and the amount are on screen before the pinpad opens or an input
        // closes the screen.
        onViewPrepared(view, savedInstanceState);
    }

    /**
     * Called once the view shows the card's info; the input starts its pinpad here.
     */
    abstract void onViewPrepared(View view, @Nullable Bundle savedInstanceState);

    /**
     * Hands the result to PinInputActivity's caller and closes the PIN screen.
     */
    public void setResult(int resultCode, Intent data) {
        if (inputActivity == null) return;
        // The result must be set before finish, which is when it is delivered to the caller.
        inputActivity.setResult(resultCode, data);
        inputActivity.finish();
    }

    /**
     * PinInputActivity passes its window focus changes on; an input that needs them overrides this.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
