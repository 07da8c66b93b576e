/*
 * Fragment listing the comments on one wall entry, letting the user post a comment and like or
 * unlike each one. Every request goes through executeHttpCall with a source tag, and
 * onHttpResponse branches on that tag: getComments rebuilds the list, likeWallComment replaces one
 * row and postComment appends a row. Parsing, time formatting and the parent entry's comment count
 * all live on the NewsFeedList passed to initNewsFeedComments, so that call has to come before the
 * view is created. The comment list is shared by reference with the adapter, so edits show after
 * notifyDataSetChanged.
 */
package com.velviza.apptivobase;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velviza.apptivobase.data.WallComments;
import com.velviza.apptivobase.data.WallContents;
import com.velviza.apputil.AppCommonUtil;
import com.velviza.apputil.ImageLoader;
import com.velviza.apputil.MessageLogger;
import com.velviza.apputil.OnHttpResponse;
import com.velviza.apputil.ProgressOverlay;
import com.velviza.configdata.VelvizaGlobalConfigData;
import com.velviza.httpmanager.VelvizaNameValuePair;
import com.velviza.httpmanager.ConnectionList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedComments extends Fragment implements OnHttpResponse {

    /**
     * Filled by populateCommentData and handed to the adapter as the same list; null until the
     * first getComments response.
     */
    List<WallComments> comments;
    AppCommonUtil commonUtil;
    ListView lvCommentsList;
    Context context;
    MessageLogger logger = MessageLogger.getLoggerInstance();
    TextView tvNoComment;
    EditText etComment;
    ImageView ivPostAction;
    String wallEntryId;
    ImageLoader imageLoader;
    /**
     * Row index set by a like tap just before the request and read when its response arrives, to
     * know which row to replace.
     */
    int commentsLikePostion;
    CommentsAdapter commentAdapter;
    NewsFeedList newsFeedList;
    /**
     * Values of the objectId and objectName keys from the getComments response. createComment
     * sends them as objectId and objRefId only when both are non-empty, so a post made before that
     * response goes without them.
     */
    String commentObjectRefId = "", commentObjectId = "";

    public void initNewsFeedComments(NewsFeedList newsFeedList){
        this.newsFeedList = newsFeedList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wall_comments, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        View rootView = getView();
        lvCommentsList = (ListView) rootView.findViewById(R.id.wall_comments_list_view);
        tvNoComment = (TextView) rootView.findViewById(R.id.tv_no_comment);
        etComment      = (EditText) rootView.findViewById(R.id.et_comment_post);
        ivPostAction   = (ImageView) rootView.findViewById(R.id.iv_comment_post_action);

        context = getActivity();
        commonUtil = new AppCommonUtil(context);
        String analytics = "";
        String objectRefName = null;
        wallEntryId = "";

        // Arguments must be set on the fragment, as getArguments() is used without a null check;
        // each key is optional.
        if (getArguments().containsKey("analytics_screenName"))
            analytics = getArguments().getString("analytics_screenName");
        if (getArguments().containsKey("wallEntryId"))
            wallEntryId = getArguments().getString("wallEntryId");
        if (getArguments().containsKey("objectRefName"))
            objectRefName = getArguments().getString("objectRefName");

        // Post stays disabled until the field holds text other than whitespace, as the watcher
        // below decides.
        ivPostAction.setEnabled(false);
        AppAnalyticsUtil.setAnalytics(analytics + ": " + getResources().getString(R.string.news_feed_string)
                + ": " + getResources().getString(R.string.comments_hint));
        // The cast assumes the host activity is VelvizaHomePage.
        VelvizaHomePage activity = (VelvizaHomePage) getActivity();
        if (activity != null) {
            activity.updateActionBarDetails(objectRefName, getActivity().getResources().getString(R.string.comments_hint));
        }

        getComments();

        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(etComment.getText().toString().trim().length() !=0){
                    ivPostAction.setEnabled(true);
                }else{
                    ivPostAction.setEnabled(false);
                }

            }
        });

        ivPostAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Posts using the entry id read from the arguments and the trimmed field text.
               createComment(wallEntryId, etComment.getText().toString().trim());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button acts as back, and the superclass result is still returned.
        if (item.getItemId() == android.R.id.home)
            getActivity().onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads every comment of wallEntryId as a post under source getComments; called once from
     * onViewCreated.
     */
    private void getComments() {
        ConnectionList nameValuePairs = new ConnectionList();
        nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        nameValuePairs.add(new VelvizaNameValuePair("wallEntryId", wallEntryId));
        commonUtil.executeHttpCall(context, "dao/newsfeed?a=getWallMessageByWallId", nameValuePairs,
                this, "post", "getComments", false);

    }

    /**
     * Parses a getComments response into new WallComments rows via newsFeedList.getCommentsData,
     * passing the response's currentDate to each. A non-empty array shows the list, an empty one
     * shows the no-comment text, and a missing key leaves both views as they were. In every case a
     * fresh adapter is bound to the rebuilt list.
     */
    private void populateCommentData(String entityHeader) throws JSONException {
        comments = new ArrayList<WallComments>();
        JSONObject headerObject = new JSONObject(entityHeader);
        JSONArray commentsArray = headerObject.has("wallEntryComments") ? headerObject.getJSONArray("wallEntryComments") : null;

        String currentDate = headerObject.has("currentDate") ? headerObject.getString("currentDate") : "";

        if(commentsArray != null && commentsArray.length() > 0){
            lvCommentsList.setVisibility(View.VISIBLE);
            tvNoComment.setVisibility(View.GONE);
            for(int commentIndex = 0; commentIndex < commentsArray.length(); commentIndex++){
                WallComments wallComments = new WallComments();
                JSONObject commentObject = commentsArray.getJSONObject(commentIndex);
                newsFeedList.getCommentsData(wallComments, commentObject, currentDate);
                comments.add(wallComments);
            }
        }else if(commentsArray != null && commentsArray.length() == 0){
            lvCommentsList.setVisibility(View.GONE);
            tvNoComment.setVisibility(View.VISIBLE);
        }

        commentAdapter = new CommentsAdapter(context, R.layout.wall_comment_row, comments);
        lvCommentsList.setAdapter(commentAdapter);
    }

    /**
     * Sends the session key, comment id and entry id as a get request under source
     * likeWallComment.
     */
    public void likeandUnlikeComment(String newsFeedId, String newsFeedCommentId, boolean isLike) {
        ConnectionList nameValuePairs = new ConnectionList();
        nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        nameValuePairs.add(new VelvizaNameValuePair("wallEntryCommentId", newsFeedCommentId));
        nameValuePairs.add(new VelvizaNameValuePair("newsFeedId", newsFeedId));
        String request ;
        // isLike is the row's current state, so a liked comment is sent unClapComment and an
        // unliked one clapComment.
        if(isLike) {
            request = "dao/newsfeed?&a=unClapComment";
        }else{
            request = "dao/newsfeed?a=clapComment";
        }
        commonUtil.executeHttpCall(context, request, nameValuePairs,
                this, "get", "likeWallComment", false);
    }

    private void createComment(String wallEntryId, String comment) {
        ConnectionList nameValuePairs = new ConnectionList();
        nameValuePairs.add(new VelvizaNameValuePair("sessionKey", VelvizaGlobalConfigData.getSessionKey()));
        nameValuePairs.add(new VelvizaNameValuePair("wallEntryId", wallEntryId));
        nameValuePairs.add(new VelvizaNameValuePair("comment", comment));

        if (!"".equals(commentObjectId) && !"".equals(commentObjectRefId)) {
            nameValuePairs.add(new VelvizaNameValuePair("objectId", commentObjectId));
            nameValuePairs.add(new VelvizaNameValuePair("objRefId", commentObjectRefId));
        }
        commonUtil.executeHttpCall(context, "dao/newsfeed?a=createComment", nameValuePairs,
                this, "post", "postComment", false);
    }

    /**
     * A null response is ignored; each branch removes the progress overlay itself.
     */
    @Override
    public void onHttpResponse(String response, String source) throws JSONException, ParseException {
        if (response != null) {
            if ("getComments".equals(source)) {
                // Set true on a full comment load and false on a like reply, for newsFeedList to
                // read.
                newsFeedList.isGetComments = true;
                JSONObject headerObject = new JSONObject(response);
                commentObjectId = headerObject.has("objectId") ? headerObject.getString("objectId") : "";
                commentObjectRefId = headerObject.has("objectName") ? headerObject.getString("objectName") : "";
                populateCommentData(response);
                ProgressOverlay.removeProgress();
            }else if("likeWallComment".equals(source)){
                newsFeedList.isGetComments = false;
                JSONObject headerObject = new JSONObject(response);
                WallComments wallComments = new WallComments();
                String currentDate = headerObject.has("currentDate") ? headerObject.getString("currentDate") : "";
                newsFeedList.getCommentsData(wallComments, headerObject, currentDate);
                // The reply holds the updated comment itself, which replaces the row at
                // commentsLikePostion.
                comments.set(commentsLikePostion, wallComments);
                if(commentAdapter != null){
                    commentAdapter.notifyDataSetChanged();
                }
                ProgressOverlay.removeProgress();
            }else if ("postComment".equals(source)) {
                // The field is cleared whatever the reply holds, which also disables the post
                // button through the watcher.
                etComment.setText("");
                try {
                    JSONObject headerObject = new JSONObject(response);
                    if(headerObject.has("newsFeedCommentId")) {
                        WallContents wallContents = newsFeedList.wallContents.get(newsFeedList.likeposition);
                        // The count of the parent entry, at newsFeedList.likeposition, is stored
                        // as text: "4" is parsed, incremented and stored back as "5".
                        int numComments = Integer.parseInt(wallContents.getNumComments()) + 1;
                        wallContents.setNumComments("" + numComments);

                        WallComments wallComments = new WallComments();
                        String currentDate = headerObject.has("currentDate") ? headerObject.getString("currentDate") : "";
                        newsFeedList.getCommentsData(wallComments, headerObject, currentDate);

                        comments.add(wallComments);
                        // commentAdapter is null only before the first getComments reply; once
                        // set, the list is shown, since it now has at least one row.
                        if(commentAdapter != null){
                            lvCommentsList.setVisibility(View.VISIBLE);
                            tvNoComment.setVisibility(View.GONE);
                            commentAdapter.notifyDataSetChanged();
                        }

                        if(newsFeedList.wallContentData != null){
                            newsFeedList.wallContentData.notifyDataSetChanged();
                        }

                        // When opened from search, the fragment whose tag is in fragmentName is
                        // flagged with isRefresh in its arguments.
                        boolean isSearch = getArguments().containsKey("isSearch") ? getArguments().getBoolean("isSearch") : false;
                        if (isSearch) {
                            String fragmentName = getArguments().containsKey("fragmentName") ? getArguments().getString("fragmentName") : "";
                            if (fragmentName != null && !"".equals(fragmentName)) {
                                Fragment fragment = getFragmentManager().findFragmentByTag(fragmentName);
                                if (fragment != null) {
                                    if (fragment.getArguments() != null) {
                                        fragment.getArguments().putBoolean("isRefresh", true);
                                    }
                                }
                            }
                        }
                    }
                    ProgressOverlay.removeProgress();
                } catch (JSONException e) {
                    logger.log("NewsFeedList", "onHttpResponse :: postComment", e.getMessage());
                }
                // Runs after both the success and the parse-failure paths, so the overlay is
                // removed either way.
                ProgressOverlay.removeProgress();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard the comment field may have opened before the fragment leaves the
        // screen.
        AppCommonUtil.hideSoftKeyboard(context, getView());
    }

    /**
     * Rows of one comment each: avatar, name, message, time since posting, and like count with a
     * heart icon for the current state.
     */
    class CommentsAdapter extends ArrayAdapter<WallComments> {

        List<WallComments> wallList;
        int resourceId;
        Context context;

        public CommentsAdapter(Context context, int resource, List<WallComments> wallList) {
            super(context, resource, wallList);

            this.wallList = wallList;
            this.resourceId = resource;
            this.context = context;
            // Sets the fragment's imageLoader, which getView uses for avatars.
            imageLoader = new ImageLoader(context);
        }

        @Override
        public int getCount() {
            // Counted from wallList, the same list the fragment edits, so appends and replacements
            // show after notifyDataSetChanged.
            return wallList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Recycled row views are reused; only a null convertView is inflated.
            if (convertView == null){
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(resourceId, parent, false);
            }

            TextView tvPostingName = (TextView) convertView.findViewById(R.id.post_reference_name);
            TextView tvPostMessage = (TextView) convertView.findViewById(R.id.post_message);
            TextView tvLike = (TextView) convertView.findViewById(R.id.like_count);
            TextView tvPostTime = (TextView)convertView.findViewById(R.id.post_time);
            ImageView ivProfilePicture = (ImageView)convertView.findViewById(R.id.profile_picture);

            final WallComments wallComments = wallList.get(position);
            imageLoader.displayImage(wallComments.getPostingPictureLink(), ivProfilePicture, R.drawable.profile);
            tvLike.setText(wallComments.getLikesCount());
            if(wallComments.isLikes()) {
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.heart, 0, 0, 0);
            }else{
                tvLike.setCompoundDrawablesWithIntrinsicBounds(R.drawable.disheart, 0, 0, 0);
            }

            tvLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped position is stored on the fragment so the like reply updates this
                    // row.
                    commentsLikePostion = position;
                    likeandUnlikeComment(wallComments.getWallEntryId(), wallComments.getWallEntryCommentId(), wallComments.isLikes());
                }
            });

            // Time text comes from the comment's creation and current dates, via
            // newsFeedList.getTimeAgo.
            tvPostTime.setText(newsFeedList.getTimeAgo(wallComments.getCreationDate(), wallComments.getCurrentDate()));
            tvPostMessage.setText(wallComments.getMessage());
            tvPostingName.setText(wallComments.getPostingObjectRefName());
            return convertView;
        }
    }
}
