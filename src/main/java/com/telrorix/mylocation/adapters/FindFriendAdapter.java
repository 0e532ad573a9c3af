/*
 * Shows friend rows in a RecyclerView in one of two modes. In "offline" mode each row takes its
 * name and image from friendImages by position. In any other mode the row count and names come
 * from friends, and images are found by matching ids in friendImages. Tapping a row copies that
 * friend's name and picture into HomeActivity's static views and switches its panels. Tapping the
 * add area opens a promo-code dialog whose submit sends addFriends with stored credentials and the
 * sessionId read at the latest bind; a status of 1 removes that row from whichever list backs the
 * mode.
 */
package com.telrorix.mylocation.adapters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.telrorix.mylocation.App;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.interfaces.API;
import com.telrorix.mylocation.models.Friend;
import com.telrorix.mylocation.models.FriendsImageList;
import com.telrorix.mylocation.utilities.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import unnamed.ApiResponse;
import unnamed.AppConfig;

public class FindFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Friend> friends;
    private ArrayList<FriendsImageList> friendImages;
    /**
     * Overwritten from the "SessionID" preference on every bind, so a submit uses the value read
     * at the most recent bind.
     */
    private String sessionId = "";
    /**
     * Shared by all rows: each add click replaces it, and cancel or a successful add dismisses
     * whatever dialog it holds at that moment.
     */
    private Dialog promoDialog;
    /**
     * Compared case-insensitively with "offline"; any other value selects the id-matching path
     * that uses friends.
     */
    private String mode;
    /**
     * Reassigned on each bind and used only within that bind.
     */
    private ViewHolder currentHolder;

    /**
     * The lists are kept by reference, so the removal done after a successful add also changes the
     * caller's lists.
     */
    public FindFriendAdapter(Context context, ArrayList<Friend> friends, ArrayList<FriendsImageList> friendImages, String mode) {
        this.context = context;
        this.friends = friends;
        this.friendImages = friendImages;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_find_friends, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        currentHolder = (ViewHolder) holder;
        sessionId = AppUtils.getStringPreference("SessionID", context);
        Bitmap bitmap;
        // In offline mode the position indexes friendImages directly, so that list is the one that
        // must cover every row.
        if(mode.equalsIgnoreCase("offline")){
            if (friendImages.get(position).getImage()!=null && friendImages.get(position).getImage().length > 0) {
                bitmap = BitmapFactory.decodeByteArray(friendImages.get(position).getImage(), 0, friendImages.get(position).getImage().length);
                currentHolder.rivUserProfile.setImageBitmap(bitmap);
            } else {
                currentHolder.rivUserProfile.setImageResource(R.drawable.profile);
            }
            currentHolder.tvName.setText(friendImages.get(position).getFirstname() + " " + friendImages.get(position).getLastname());
        }else {
            // The friend's own name, so a row whose image entry is missing or empty does not keep
            // the name of the friend it showed before.
            currentHolder.tvName.setText(friends.get(position).getFirstname() + " " + friends.get(position).getLastname());
            // Every entry is scanned without stopping at the first match. If several entries share
            // the friend's id, the last one decides the image and the name.
            if (friendImages != null && friendImages.size() > 0) {
                for (int i = 0; i < friendImages.size(); i++) {
                    if (friendImages.get(i).getId() == friends.get(position).getId()) {
                        if (friendImages.get(i).getImage() != null && friendImages.get(i).getImage().length > 0) {
                            bitmap = BitmapFactory.decodeByteArray(friendImages.get(i).getImage(), 0, friendImages.get(i).getImage().length);
                            currentHolder.rivUserProfile.setImageBitmap(bitmap);
                            currentHolder.tvName.setText(friendImages.get(i).getFirstname() + " " + friendImages.get(i).getLastname());
                        } else {
                            currentHolder.rivUserProfile.setImageResource(R.drawable.profile);
                        }
                    }
                }

            } else {
                currentHolder.rivUserProfile.setImageResource(R.drawable.profile);
            }
        }
        // The anonymous listener captures the position from this bind. It stays correct only while
        // the row is rebound after the list changes.
        currentHolder.llFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is set before the image branches, so it is shown even when no image
                // entry exists.
                HomeActivity.nameText.setText(mode.equalsIgnoreCase("offline") ? friendImages.get(position).getFirstname() + " " + friendImages.get(position).getLastname() : friends.get(position).getFirstname() + " " + friends.get(position).getLastname());
                HomeActivity.inviteLayout.setVisibility(View.VISIBLE);
                HomeActivity.friendsPanel.setVisibility(View.GONE);
                HomeActivity.headerTextView.setVisibility(View.GONE);
                HomeActivity.inviteLayout.setVisibility(View.VISIBLE);
                HomeActivity.trackingPanel.setVisibility(View.GONE);
                HomeActivity.friendsPanel.setVisibility(View.GONE);
                HomeActivity.headerTextView.setVisibility(View.GONE);
                Bitmap bitmap;
                if(mode.equalsIgnoreCase("offline")){
                    if (friendImages.get(position).getImage()!=null && friendImages.get(position).getImage().length > 0) {
                        bitmap = BitmapFactory.decodeByteArray(friendImages.get(position).getImage(), 0, friendImages.get(position).getImage().length);
                        HomeActivity.ivMarker.setImageBitmap(bitmap);
                        HomeActivity.nameText.setText(friendImages.get(position).getFirstname() + " " + friendImages.get(position).getLastname());
                        HomeActivity.trackingPanel.setVisibility(View.GONE);
                    } else {
                        HomeActivity.ivMarker.setImageResource(R.drawable.profile);
                    }
                }else {
                    // As in the bind path, the image is checked on the entry matched by id.
                    if (friendImages != null && friendImages.size() > 0) {
                        for (int i = 0; i < friendImages.size(); i++) {
                            if (friendImages.get(i).getId() == friends.get(position).getId()) {
                                if (friendImages.get(i).getImage() != null && friendImages.get(i).getImage().length > 0) {
                                    bitmap = BitmapFactory.decodeByteArray(friendImages.get(i).getImage(), 0, friendImages.get(i).getImage().length);
                                    HomeActivity.ivMarker.setImageBitmap(bitmap);
                                    HomeActivity.nameText.setText(friendImages.get(i).getFirstname() + " " + friendImages.get(i).getLastname());
                                    HomeActivity.trackingPanel.setVisibility(View.GONE);
                                } else {
                                    HomeActivity.ivMarker.setImageResource(R.drawable.profile);
                                }
                            }
                        }

                    } else {
                        HomeActivity.ivMarker.setImageResource(R.drawable.profile);
                    }
                }


            }
        });
        // A new listener is created on every bind so that it carries this bind's position.
        currentHolder.llAddFriend.setOnClickListener(new PromoDialogClickListener(position));

    }

    @Override
    public int getItemCount() {
        // The count comes from the list that backs the current mode. That list must not be null,
        // or this call throws.
        return (mode.equalsIgnoreCase("offline")?friendImages.size():friends.size());
    }

    /**
     * Its fields are filled by ButterKnife through the matching ViewBinding class when the holder
     * is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rivUserProfile)
        public RoundedImageView rivUserProfile;

        @BindView(R.id.llAddFriend)
        public LinearLayout llAddFriend;

        @BindView(R.id.llRemoveFriend)
        public LinearLayout llRemoveFriend;

        @BindView(R.id.llFriend)
        public LinearLayout llFriend;

        @BindView(R.id.tvName)
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // Opens the promo code dialog used to add the friend at the given position
    private class PromoDialogClickListener implements View.OnClickListener {

        private int position;

        PromoDialogClickListener(int position){
            this.position = position;
        }


        @Override
        public void onClick(View view) {
            // Each click builds a fresh dialog and stores it in the shared field, replacing any
            // earlier one.
            promoDialog = new Dialog(context);
            promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            promoDialog.setContentView(R.layout.layout_promocode);
            promoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            promoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            promoDialog.getWindow().setGravity(Gravity.CENTER);
            // The window size, background and gravity are set before show so that the dialog first
            // appears already styled.
            promoDialog.show();
            promoDialog.setCanceledOnTouchOutside(false);
            EditText promoCode = promoDialog.findViewById(R.id.etPromoCode);
            TextView tvAddFriend = promoDialog.findViewById(R.id.tvAddFriend);
            TextView tvCancel = promoDialog.findViewById(R.id.tvCancel);
            // The button starts disabled, and only the text watcher can enable it.
            tvAddFriend.setEnabled(false);
            promoCode.addTextChangedListener(new PromoCodeTextWatcher(tvAddFriend));
            tvAddFriend.setOnClickListener(new PromoSubmitClickListener(promoCode));
            tvCancel.setOnClickListener(new PromoCancelClickListener());
        }

        private class PromoCodeTextWatcher implements TextWatcher {
            private TextView textView;

            PromoCodeTextWatcher(TextView textView){
                this.textView = textView;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * s is the whole current text, so pasting eight characters enables the button at once.
             * Typing a ninth character disables it again.
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The add button is only enabled for a complete 8-character code
                if (s.length() == 8) {
                    textView.setEnabled(true);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.login_bg));
                } else {
                    textView.setEnabled(false);
                    textView.setBackground(context.getResources().getDrawable(R.drawable.desable_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }

        private class PromoSubmitClickListener implements View.OnClickListener {
            private EditText promoCodeField;

            PromoSubmitClickListener(EditText etPromoCode){
                this.promoCodeField = etPromoCode;
            }


            @Override
            public void onClick(View view) {
                String promoCode = promoCodeField.getText().toString();
                // The checks run in a fixed order: empty text, then the INTERNET permission, then
                // connectivity. Only a tap that passes all three sends a request.
                if(promoCode.equals("")){
                    Toast.makeText(context,"Please Enter Promo Code",Toast.LENGTH_SHORT).show();
                }else if (ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET)!= PackageManager.PERMISSION_GRANTED) {
                    // Nothing is sent on this tap, so the user has to tap again once the
                    // permission is granted. The cast requires the adapter's context to be an
                    // Activity.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.INTERNET},1);
                }
                else if(AppUtils.isNetworkAvailable(context)){

                    // ProgressDialog.show already displays the dialog. It is dismissed in both
                    // callback methods.
                    Dialog dialog = ProgressDialog.show(context, "Please Wait...", "");
                    dialog.show();

                    // The user id and password come from the "UserId64" and "Password"
                    // preferences. The session id comes from the field refreshed at the last bind.
                    String userId = AppUtils.getStringPreference("UserId64", context);
                    String password = AppUtils.getStringPreference("Password", context);
                    // enqueue returns at once. Retrofit on Android runs the callback on the main
                    // thread, which allows the callback to touch the views and the adapter.
                    App.retrofit.create(API.class).addFriends(AppConfig.appKey, userId, password, sessionId, promoCode).enqueue(new AddFriendCallback(dialog));
                }else {
                    Toast.makeText(context,"Please Check Your Internet Connection.",Toast.LENGTH_SHORT).show();
                }
            }

            private class AddFriendCallback implements Callback<ApiResponse> {

                Dialog dialog;

                AddFriendCallback(Dialog dialog){
                    this.dialog = dialog;
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    // The guard lets this method run again safely when onResponse forwards an HTTP
                    // error here after it has already dismissed the dialog.
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // Only this exact message gets the timeout toast. Every other failure,
                    // including an HttpException forwarded from onResponse, gets the generic
                    // toast.
                    if("connect timed out".equals(t.getLocalizedMessage())) {
                        Toast.makeText(context,"Connection timed out",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(context,"MyLocation can't connect to server",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // An HTTP error has no parsed body and is shown as a failure.
                    if(response.body() == null){
                        // An HttpException is built from the response so that the error is
                        // reported through the same toasts as a network failure.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Any status other than 1 only shows the server message and leaves the promo
                    // dialog open so the code can be edited.
                    if(response.body().getStatus() == 1){
                        (mode.equalsIgnoreCase("offline") ? friendImages : friends).remove(position);
                        notifyItemRemoved(position);
                        notifyItemRangeChanged(position, getItemCount());
                        // Stores "N" under the "isFriendSynced" preference, marking the friend
                        // list as not synced.
                        AppUtils.saveString("isFriendSynced", "N", context);
                        // HomeActivity rebuilds its drawer list so it reflects the added friend.
                        HomeActivity.initDrawerRecycler(context);
                        Toast.makeText(context,""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        // This dismisses the dialog held in the shared field, which is the most
                        // recently opened one.
                        promoDialog.dismiss();
                    }else{
                        Toast.makeText(context,""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        private class PromoCancelClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                // The dialog closes with no request, and the typed code is dropped along with it.
                promoDialog.dismiss();
            }
        }
    }
}
