/*
 * Shows an evaluation dialog docked to the bottom of the screen, with a rating bar, a text box and
 * controls to close it or switch to a complaint. Each rating change updates a description label
 * from the rating in half-star steps. Submit turns the rating into an integer score equal to twice
 * the stars and requires non-empty text. It then reports both to the host's OnEvaluationListener
 * and dismisses. The complaint control asks the host to open a complaint and then closes this
 * dialog. onAttach throws unless the host implements the listener.
 */
package com.melreren.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatRatingBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melreren.R;

public class EvaluationDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView tvSubmit;
    private TextView tvComplaints;
    private RelativeLayout llBack;
    private TextView tvEvalDesc;
    private EditText editContent;
    private AppCompatRatingBar ratingBar;

    private OnEvaluationListener onEvaluationListener;

    @Override
    public void onStart() {
        super.onStart();

        // As in the complaint dialog, the window exists by onStart. Bottom gravity and full width
        // dock the dialog along the bottom edge.
        Window window = getDialog().getWindow();
        /** 设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可 */

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setWindowAnimations(R.style.orderevaluate_animstyle);//去调dialog的默认动画
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be requested before the content view is set, so it runs before the layout is
        // returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_orderevaluate, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llBack = (RelativeLayout) view.findViewById(R.id.llBack);
        ratingBar = (AppCompatRatingBar) view.findViewById(R.id.ratingBar);
        tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
        tvComplaints = (TextView) view.findViewById(R.id.tvComplaints);
        editContent = (EditText) view.findViewById(R.id.editContent);
        tvEvalDesc = (TextView) view.findViewById(R.id.tvEvalDesc);
        tvSubmit.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvComplaints.setOnClickListener(this);

        // fromUser is ignored, so changes made in code also update the description.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Log.w("", rating + " " + fromUser);

                // Doubling and truncating maps stars to half-star steps. For example, 4.5 stars
                // gives 9 and eval_5, 3.0 gives 6 and eval_3, and 0 gives the default text. A
                // value outside 0 to 10 matches no case and leaves the label unchanged.
                switch ((int) (rating * 2)) {
                    case 9:
                    case 10:
                        tvEvalDesc.setText(getText(R.string.eval_5));
                        break;
                    case 7:
                    case 8:
                        tvEvalDesc.setText(getText(R.string.eval_4));
                        break;
                    case 5:
                    case 6:
                        tvEvalDesc.setText(getText(R.string.eval_3));
                        break;
                    case 3:
                    case 4:
                        tvEvalDesc.setText(getText(R.string.eval_2));
                        break;
                    case 1:
                    case 2:
                        tvEvalDesc.setText(getText(R.string.eval_1));
                        break;
                    case 0:
                        tvEvalDesc.setText(getText(R.string.defaultEvaluation));
                        break;
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host lacks the callback, so later clicks never reach a null
        // listener.
        if (!(context instanceof OnEvaluationListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnEvaluationListener");
        }
        onEvaluationListener = (OnEvaluationListener) getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                dismiss();
                break;
            case R.id.tvComplaints:
                // This dialog only signals the host, which decides how to open the complaint.
                // dismiss() then closes the evaluation dialog.
                onEvaluationListener.onOpenComplaint();
                dismiss();
                break;
            case R.id.tvSubmit:
                // The score is twice the star rating, truncated, so 3.5 stars gives 7. It is sent
                // to the listener as a decimal string.
                int score = (int) (ratingBar.getRating() * 2);
                String content = String.valueOf(editContent.getText());
                // Only the text is checked. A zero rating still submits as score "0".
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getContext(), "评价不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                onEvaluationListener.onEvaluation("" + score, content);
                dismiss();
                break;
        }
    }

    public interface OnEvaluationListener {

        void onEvaluation(String score, String content);

        void onOpenComplaint();
    }
}
