/*
 * Shows comments in a RecyclerView. Each row has the commenter's name, the comment text, and the
 * name's first letter upper-cased on a badge tinted with one of five colours. The colour counter
 * colorIndex is shared by all binds, so a row's colour depends on how many binds came before it,
 * not on its position. A recycled row that is bound again can therefore change colour.
 */
package com.lantalio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.mainsfa.R;
import com.lantalio.models.CommentModel;
import com.lantalio.util.ImageUtil;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private List<CommentModel> commentItem;
    LayoutInflater inflater;
    private Context context;
    /**
     * Index into avatarColors for the next bind. It is wrapped to 0 before use and advanced after
     * each bind.
     */
    int colorIndex = 0;
    String[] avatarColors = new String[]{"#18A78B", "#32C0CE", "#FF017E", "#00A0FE", "#FF7E00"};

    /**
     * The id is the position itself, so an item's id changes whenever items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public CommentAdapter(Context context, List<CommentModel> commentItem) {
        this.context = context;
        this.commentItem = commentItem;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.commentItem.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView userNameText;
        TextView commentText;
        TextView initialText;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            userNameText = itemView.findViewById(R.id.com_user_name_txt);
            commentText = itemView.findViewById(R.id.comment_txt);
            initialText = itemView.findViewById(R.id.user_initial_txt);

        }
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Needs a non-empty user name, because substring(0, 1) throws
        // StringIndexOutOfBoundsException on an empty string.
        String firstLetter = commentItem.get(position).getComusername().substring(0, 1);
        holder.userNameText.setText(commentItem.get(position).getComusername());
        holder.initialText.setText(firstLetter.toUpperCase());
        holder.commentText.setText(commentItem.get(position).getComments());
        // Colour follows the order rows are bound, not their position: colorIndex walks over
        // avatarColors on successive binds and starts again at 0 after the last one.
        if (colorIndex >= avatarColors.length) {
            colorIndex = 0;
        }
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.comment_init_bg);
        // SRC_ATOP paints the chosen colour only where the drawable is opaque, so the badge keeps
        // its shape and takes the new colour.
        drawable.setColorFilter(Color.parseColor(avatarColors[colorIndex]), PorterDuff.Mode.SRC_ATOP);
        ImageUtil.setBackground(holder.initialText, drawable);

        // Example: after five binds colorIndex is 5, so the sixth bind resets it to 0 and reuses
        // "#18A78B".
        colorIndex++;


    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout parameters and not attached, since
        // RecyclerView attaches it.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.comment_list_item, parent, false);
        return new CommentViewHolder(view);
    }
}
