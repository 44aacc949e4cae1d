/*
 * Shows the retailer's comments in a vertical list backed by the local database. The user can add
 * a comment, swipe one away, or upload the oldest pending one to a web service. Every list refresh
 * goes through displayCommentList, which runs AsyncFetchDB: it reloads all comments and builds a
 * new adapter off the main thread, then attaches it (or shows the empty text) and schedules a
 * scroll. The send button stores the comment, clears the field, refreshes after 100 ms and starts
 * AsyncFeedbackUploadTask. Both background tasks share one progressDialog field: a task creates a
 * dialog only when none is held.
 */
package com.lantalio.mainsfa;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.adapters.CommentAdapter;
import com.lantalio.dialog.Progressbardialog;
import com.lantalio.models.CommentModel;
import com.lantalio.retailersfadb.RetailerSFADatabase;
import com.lantalio.supports.SwipeDismissRecyclerViewTouchListener;
import com.lantalio.webservices.WebServices;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends Fragment {

    private RecyclerView commentList;
    TextView emptyCommentText;
    EditText commentEditText;
    ImageView commentButton;
    CommentAdapter commentAdapter;
    RetailerSFADatabase database;
    /**
     * Swipe positions index into this list, so it has to be the list the attached adapter shows;
     * AsyncFetchDB replaces both together.
     */
    List<CommentModel> comments;
    String retailerName;
    Map<String, String> retailerProfile;
    /**
     * Row to scroll to after the next refresh; set by swipe-dismiss, and used and reset to 0 by
     * timerDelayRunForScroll only when it is above 3.
     */
    int scrollPosition = 0;
    /**
     * Id of the comment in the latest upload request; cleared when an upload task is constructed
     * and set again by feedbackUpload.
     */
    private String uploadCommentId = "";
    /**
     * Shared by both tasks: whichever starts while it is null creates and shows it, and whichever
     * finishes while it is showing cancels it and sets it back to null.
     */
    Progressbardialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_comments, container, false);

        database = new RetailerSFADatabase(getActivity());
        commentButton = view.findViewById(R.id.comment_btn);
        commentList = view.findViewById(R.id.comment_list);
        commentEditText = view.findViewById(R.id.comment_edt);
        emptyCommentText = view.findViewById(R.id.empty_comment_txt);

        commentList.setHasFixedSize(true);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getActivity());
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutmanager);
        // Sending starts disabled; the text watcher enables it once the field holds any character.
        commentButton.setEnabled(false);

        // retailerName comes from the stored profile and is saved with every new comment.
        retailerProfile = database.getRetailerProfileDetail();
        retailerName = retailerProfile.get("name");
        // Loads the list on the main thread so comments is set before any swipe or async refresh
        // can run.
        comments = database.getComments("");

        // swipe to remove functionality
        SwipeDismissRecyclerViewTouchListener touchListenerForList = new SwipeDismissRecyclerViewTouchListener(commentList,
                new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        return true;
                    }

                    @Override
                    public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {
                        // Each dismissed row's id is read from comments and deleted from the
                        // database, and a refresh is started for each row.
                        for (int position : reverseSortedPositions) {
                            String comntId = comments.get(position).getComid();
                            database.deleteCommentById(comntId);
                            // Remembers the row above the dismissed one; for example, dismissing
                            // row 5 sets 4, which is above 3, so the view scrolls there after the
                            // refresh. Rows 0 and 1 leave the value unchanged.
                            if (position > 1) {
                                scrollPosition = position - 1;
                            }
                            displayCommentList();
                        }
                        // Redraws the adapter currently held; the fetch task swaps in a fresh
                        // adapter once it finishes.
                        commentAdapter.notifyDataSetChanged();

                    }
                });

        commentList.setOnTouchListener(touchListenerForList);

        commentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only enables; the send paths disable the button again after they clear the
                // field.
                if (commentEditText.getText().toString().length() > 0) {
                    commentButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d("", "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("", "");
            }
        });

        // Returning false leaves the editor's default action handling in place after the comment
        // is stored.
        commentEditText.setOnEditorActionListener((v, actionId, event) -> {
            commentOnEdit(actionId);
            return false;
        });

        commentButton.setOnClickListener(v -> commantbtnEdit());

        // With no stored comments the async fetch is skipped and the empty message shows at once.
        if (database.isCommentsAvailable()) {
            displayCommentList();
        } else {
            emptyCommentText.setVisibility(View.VISIBLE);
            commentList.setVisibility(View.GONE);
        }
        return view;
    }

    private void commantbtnEdit() {

        // Whitespace-only input counts as empty and is rejected with a message.
        if (TextUtils.isEmpty(commentEditText.getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.feedback_err, Toast.LENGTH_SHORT).show();
        } else if (Globals.isConnected(getActivity())) {
            String commentText = commentEditText.getText().toString().trim();
            // Stored before the upload task starts, because the task reads what to send from the
            // database, not from the field.
            database.insertComments(retailerName, commentText);
            commentButton.setEnabled(false);
            commentEditText.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
            // The refresh is scheduled separately from the upload, so the new comment shows
            // whether or not the upload succeeds.
            timerDelayForRefresh(100);
            new AsyncFeedbackUploadTask().execute();
        } else {
            Toast.makeText(getActivity(), R.string.check_network_err, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * actionId is IME_NULL for a hardware keyboard's Enter key, or IME_ACTION_DONE. This path
     * only stores the comment locally, with no connectivity check and no upload.
     */
    private void commentOnEdit(int actionId) {

        if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) { // Enter key detection
            String commentText = commentEditText.getText().toString().trim();
            if (commentText.length() > 0) {
                database.insertComments(retailerName, commentText);
                commentButton.setEnabled(false);
                commentEditText.setText("");
                timerDelayForRefresh(100);
            }
        }
    }

    /**
     * Defers a list refresh by the given milliseconds through a Handler; an exception while
     * starting the fetch is only logged.
     */
    private void timerDelayForRefresh(int time) {
        new Handler().postDelayed(() -> {
            try {
                displayCommentList();
            } catch (Exception e) {
                Log.d("update list", e.getMessage());
            }
        }, time);
    }

    private void displayCommentList() {
        new AsyncFetchDB().execute();
    }

    /**
     * Runs 100 ms after each refresh. Values 0 to 3 are not acted on and are left as they are, so
     * they can carry over to a later refresh.
     */
    public void timerDelayRunForScroll(long time) {
        new Handler().postDelayed(() -> {
            try {
                if (scrollPosition > 3) {
                    commentList.smoothScrollToPosition(scrollPosition);
                    scrollPosition = 0;
                }
            } catch (Exception e) {
                Log.d("update", e.getMessage());
            }
        }, time);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the host activity before inflating this fragment's own menu, then
        // hides its settings item.
        menu.clear();
        inflater.inflate(R.menu.menu_comments, menu);
        menu.findItem(R.id.action_settings).setVisible(false);
    }

    /**
     * Builds the request from the first pending ("N") comment only. With no pending comment,
     * get(0) throws. The id goes into the request, from which that comment is marked after a
     * successful upload, and a copy is kept in uploadCommentId.
     */
    public JSONObject feedbackUpload() {
        List<CommentModel> pendingComments = database.getComments("N");
        JSONObject jsonobj = new JSONObject();

        try {
            jsonobj.put("retailername", pendingComments.get(0).getComusername());
            jsonobj.put("feedback", pendingComments.get(0).getComments());
            jsonobj.put("id", pendingComments.get(0).getComid());
            uploadCommentId = pendingComments.get(0).getComid();
        } catch (JSONException jsonexp) {
            Log.d("", "" + jsonexp.getMessage());
        }
        return jsonobj;
    }

    /**
     * Uploads one pending comment, then reports the outcome with a toast.
     */
    private class AsyncFeedbackUploadTask extends AsyncTask<Void, Void, Boolean> {

        AsyncFeedbackUploadTask() {
            // Resets uploadCommentId; the upload marks the id carried in this task's own request.
            uploadCommentId = "";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new Progressbardialog(getActivity(), getResources().getString(R.string.FEEDBACK_UPLOADING));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Stays false on an IO error, a null or empty response, or any reply other than
            // "success" (case ignored).
            Boolean uploadResponse = false;
            // The endpoint is the configured base address with "feedbackupload" appended.
            String url = getResources().getString(R.string.ip_address) + "feedbackupload";
            JSONObject feedBackjsonobj = feedbackUpload();
            Log.d("Response", "" + feedBackjsonobj.toString());
            String stResponse = null;
            try {
                stResponse = WebServices.callsettingws(feedBackjsonobj.toString(), url);
            } catch (IOException e) {
                Log.d("", "" + e.getMessage());
            }
            if (stResponse != null && stResponse.length() > 0) {

                if (stResponse.equalsIgnoreCase("success")) {
                    // Marks the comment whose id was sent, read back from the request object
                    // rather than from the shared field.
                    database.updateFeedback(feedBackjsonobj.optString("id"));
                    uploadResponse = true;
                }
            }
            return uploadResponse;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showUploadResult(result);
        }

        protected void showUploadResult(Boolean result) {
            // Dismisses the dialog even if the fetch task created it, since both tasks share the
            // field.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
            if (result) {
                Toast.makeText(getActivity(), "Successfully uploaded", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "!Oops something went wrong, Please try again ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public class AsyncFetchDB extends AsyncTask<Void, Void, Boolean> {

        boolean fetched = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new Progressbardialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Reads the full list and builds the adapter in the background; the adapter is
            // attached to the view only in onPostExecute.
            comments = database.getComments("");
            commentAdapter = new CommentAdapter(getActivity(), comments);
            return fetched;
        }

        @Override
        protected void onPostExecute(Boolean resultFetched) {
            refreshList(resultFetched);
        }

        protected void refreshList(Boolean results) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
            // The new adapter's size decides between list and empty text, so removing the last
            // comment ends on the empty message.
            if (commentAdapter.getItemCount() > 0) {
                commentList.setAdapter(commentAdapter);
                commentList.setVisibility(View.VISIBLE);
                emptyCommentText.setVisibility(View.GONE);
            } else {
                emptyCommentText.setVisibility(View.VISIBLE);
                commentList.setVisibility(View.GONE);
            }
            // The scroll is scheduled after the adapter is attached, so the target row exists.
            timerDelayRunForScroll(100);
        }
    }
}
