/*
 * Backs a ListView that shows each EQuestion's name in a TextView inflated from
 * account_service_ceneter_item; setQuestions swaps the contents and refreshes the list.
 */
package com.norterix.udistributestore.controls;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.entity.model.EQuestion;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter{

    /**
     * Never null; it starts empty and is only filled by copying.
     */
    private ArrayList<EQuestion> questions = new ArrayList<>();

    public QuestionAdapter(ArrayList<EQuestion> questions) {

        // A null list leaves the adapter empty.
        if (questions != null) {
            this.questions.addAll(questions);
        }

    }

    /**
     * A null argument keeps the current questions and skips the refresh.
     */
    public void setQuestions(ArrayList<EQuestion> questions) {

        if (questions != null) {
            this.questions.clear();
            this.questions.addAll(questions);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView;

        if (convertView == null) {
            // The cast requires the root of account_service_ceneter_item to be a TextView.
            textView = (TextView)View.inflate(parent.getContext(), R.layout.account_service_ceneter_item, null);
        } else {
            textView = (TextView) convertView;
        }
        textView.setText(questions.get(position).getQuestionName());

        return textView;
    }


}
