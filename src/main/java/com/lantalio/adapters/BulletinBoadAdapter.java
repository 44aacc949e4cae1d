/*
 * Binds a list of bulletin models into a RecyclerView. Each row is inflated from
 * activity_bulletin_board_adapter and shows the subject and message text of the model at that
 * position. The adapter keeps the caller's list rather than a copy, and reads it on every count
 * and bind.
 */
package com.lantalio.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.mainsfa.R;
import com.lantalio.models.BulletinBoardModel;

import java.util.List;

public class BulletinBoadAdapter extends RecyclerView.Adapter<BulletinBoadAdapter.BulletinViewHolder> {
    /**
     * Held by reference. Edits the caller makes to this list are seen by getItemCount and
     * onBindViewHolder once the RecyclerView asks again.
     */
    List<BulletinBoardModel> bulletins;
    Context context;

    public BulletinBoadAdapter(Context context, List<BulletinBoardModel> bulletins) {
        this.context = context;
        this.bulletins = bulletins;
    }

    /**
     * Looks up the two text views once per inflated row, so later binds only set text.
     */
    public class BulletinViewHolder extends RecyclerView.ViewHolder {
        TextView subjectText;
        TextView msgDescText;


        public BulletinViewHolder(View itemView) {
            super(itemView);
            subjectText = itemView.findViewById(R.id.subject_value);
            msgDescText = itemView.findViewById(R.id.msg_value);


        }
    }

    @Override
    public BulletinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters only, with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_bulletin_board_adapter, parent, false);
        return new BulletinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BulletinViewHolder holder, int position) {
        // The model is read afresh for each field, so position must be valid for the list's
        // current size.
        holder.subjectText.setText(bulletins.get(position).getSubject());
        holder.msgDescText.setText(bulletins.get(position).getMsgDesc());

    }

    @Override
    public int getItemCount() {
        return bulletins.size();
    }
}
