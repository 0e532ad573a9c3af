/*
 * Fills the friends drawer list with one row per friend, showing the stored profile bytes or a
 * default image plus the full name. Each row is wired to two actions. Tapping a row moves the
 * shared friend marker on HomeActivity's map to the friend's last location, animates the camera,
 * updates HomeActivity's header, panels and footer, and later reloads the marker icon. Tapping the
 * remove area starts the RemoveFriendListener confirmation chain, which can delete the row from
 * userImages. State is shared through static fields of HomeActivity and the static
 * selectedPosition.
 */
package com.telrorix.mylocation.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.makeramen.roundedimageview.RoundedImageView;
import com.telrorix.mylocation.R;
import com.telrorix.mylocation.activity.HomeActivity;
import com.telrorix.mylocation.models.FriendsImageList;
import com.telrorix.mylocation.models.UserImageList;
import com.telrorix.mylocation.utilities.AppUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

import unnamed.ImageTransform;
import unnamed.LocationFormatter;

/**
 * A raw RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and are cast to this
 * class's ViewHolder in onBindViewHolder.
 */
public class MyFriendsAdapter extends RecyclerView.Adapter {

    /**
     * Also read by the remove listeners and the callback in this package. onBindViewHolder and the
     * permission request cast it to Activity, so it must be one.
     */
    Context context;
    /**
     * The list reference is kept as passed, so a removal by RemoveFriendCallback changes what
     * getItemCount and the rows see.
     */
    ArrayList<UserImageList> userImages;
    /**
     * Static, so every adapter instance shares it. It is set on a row click and read by the icon
     * methods when they run.
     */
    private static int selectedPosition;
    private String title;
    private ArrayList<FriendsImageList> friendImages;
    private String userKey = "";
    /**
     * Overwritten by every onBindViewHolder call, so it refers only to the most recently bound
     * row.
     */
    private ViewHolder currentHolder;

    private String logTag = "MyFriendsAdapter";
    /**
     * Starting values only; each row click overwrites both with the parsed last location before
     * the marker moves.
     */
    private double latitude = 18.589729;
    private double longitude = 73.913429;

    public MyFriendsAdapter(Context applicationContext, ArrayList<UserImageList> userImages, String userkey) {
        context = applicationContext;
        this.userImages = userImages;
        this.userKey = userkey;
    }

    /**
     * Replaces the friend marker icon with the selected friend's picture, resized to a square
     * whose side is the screenHeight preference. When the friend has profile bytes, the picture is
     * loaded from the local file path rather than from the bytes; otherwise the default profile
     * drawable is used. Picasso delivers the bitmap to the Target, whose onBitmapLoaded sets the
     * icon, while a failure only logs.
     */
    private void loadProfileIcon() {

        int screenWidth = 0, screenHeight = 0;
        // A missing or non-numeric preference throws NumberFormatException here, before the try
        // below. The width copies the height, so a stored 120 gives a 120 x 120 icon.
        screenHeight = Integer.valueOf(AppUtils.getStringPreference("screenHeight", context));

        screenWidth = screenHeight;

        Log.i(logTag, "Inside again OnClick Friend");

        try {

            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Log.w("MyFriendADP", "onBitmapLoaded");
                    HomeActivity.friendMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    Log.d("MyFriendADP", "onBitmapFailed");

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    Log.d("MyFriendADP", "onPrepareLoad");

                }
            };

            if ((userImages.get(selectedPosition).getImage() != null) && (userImages.get(selectedPosition).getImage().length > 0)) {
                Log.w("MyFriendADP", "Inside Local profile Image " + userImages.get(selectedPosition).getLocalProfileimage());

                // NO_CACHE skips Picasso's memory cache, so a profile file rewritten at the same
                // path is read fresh each time.
                Picasso.with(context)
                        .load("file://" + userImages.get(selectedPosition).getLocalProfileimage()).memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.profile)
                        .transform(new ImageTransform())
                        .resize(screenWidth, screenHeight)
                        .into(target);

                Log.w("MyFriendADP", "loading Image is " + userImages.get(selectedPosition).getLocalProfileimage());
            } else {
                Log.w("MyFriendADP", "Inside else of Local profile Image ");
                Picasso.with(context)
                        .load(R.drawable.profile)
                        .placeholder(R.drawable.profile)
                        .transform(new ImageTransform())
                        .resize(screenWidth, screenHeight)
                        .into(target);
            }

        } catch (Exception e) {
            Log.e(logTag,"Error while referesing friend image." +e.toString());
        }
    }

    /**
     * Builds a square marker icon and sets it on the friend marker. It draws four yellow lines
     * with a red shadow along the edges, then draws the decoded profile bytes unscaled from the
     * top-left corner on top of them. The profile bytes must be non-null and decodable, and the
     * side length comes from the screenHeight preference.
     */
    private void drawFramedIcon() {

        int screenWidth = 0, screenHeight = 0;
        screenHeight = Integer.valueOf(AppUtils.getStringPreference("screenHeight", context));

        screenWidth = screenHeight;
        Bitmap b = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);

        // Paint for the frame lines around the icon.
        Paint paint = new Paint();

        // Yellow frame with a red shadow.
        paint.setColor(Color.YELLOW);
        // Strokes are centred on the edge lines, so about half of the 10 px width falls outside
        // the bitmap.
        paint.setStrokeWidth(10.0f);
        paint.setShadowLayer(5.0f, 0.0f, 1.0f, Color.RED);

        byte[] imageByte = userImages.get(selectedPosition).getImage();

        // Frame: top, left, bottom and right edges.
        canvas.drawLine(0, 0, canvas.getWidth(), 0, paint);

        canvas.drawLine(0, 0, 0, canvas.getHeight(), paint);

        canvas.drawLine(0, canvas.getHeight(), canvas.getWidth(), canvas.getHeight(), paint);

        canvas.drawLine(canvas.getWidth(), 0, canvas.getWidth(), canvas.getHeight(), paint);

        // The image is drawn after the frame, so it hides the frame wherever the two overlap, and
        // an image larger than the square is clipped.
        canvas.drawBitmap(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length), 0, 0, paint);

        HomeActivity.friendMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
    }

    /**
     * Works like drawFramedIcon without the frame: the decoded profile bytes are drawn unscaled at
     * the top-left of a transparent square bitmap, which becomes the friend marker icon.
     */
    private void drawPlainIcon() {

        int screenWidth = 0, screenHeight = 0;
        screenHeight = Integer.valueOf(AppUtils.getStringPreference("screenHeight", context));


        screenWidth = screenHeight;
        Bitmap b = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);

        // Paint used to draw the profile bitmap.
        Paint paint = new Paint();

        paint.setTextSize(35);
        paint.setColor(Color.BLACK);

        byte[] imageByte = userImages.get(selectedPosition).getImage();
        BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length).getWidth();

        canvas.drawBitmap(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length), 0, 0, paint);

        HomeActivity.friendMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
    }


    /**
     * Defers to the RecyclerView default of a single view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Defers to the default, so items have no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Follows userImages directly, so the count drops by one once RemoveFriendCallback removes an
     * entry.
     */
    @Override
    public int getItemCount() {
        return userImages.size();
    }

    /**
     * Fills the row and attaches both click listeners. The whole body sits in a try, so a bad
     * screenHeight preference or a failed cast is logged and the row is left unbound. The
     * listeners capture the position passed here, so rows must be rebound after items shift;
     * RemoveFriendCallback triggers this with notifyItemRangeChanged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            int screenWidth = 0, screenHeight = 0;
            screenHeight = Integer.valueOf(AppUtils.getStringPreference("screenHeight", context));

            screenWidth = screenHeight;
            currentHolder = (ViewHolder) holder;


            Log.d("classname", "onBindViewHolder: " + ((Activity) context).getClass().getSimpleName());
            Log.d(logTag, "in Offline");


            // Null or empty bytes fall back to the default profile drawable; the name is set the
            // same way in both branches.
            if ((userImages.get(position).getImage() != null) && (userImages.get(position).getImage().length > 0)) {

                Bitmap bitmap = BitmapFactory.decodeByteArray(userImages.get(position).getImage(), 0, userImages.get(position).getImage().length);
                currentHolder.rivUserProfile.setImageBitmap(bitmap);

                currentHolder.tvName.setText(userImages.get(position).getFirstname() + " " + userImages.get(position).getLastname());
            } else {
                currentHolder.rivUserProfile.setImageResource(R.drawable.profile);
                currentHolder.tvName.setText(userImages.get(position).getFirstname() + " " + userImages.get(position).getLastname());
            }

            final int finalPosition = position;
            final int finalScreenWidth = screenWidth;
            final int finalScreenHeight = screenHeight;
            // This runs later, when the row is clicked, after the try above has finished, so
            // exceptions thrown here are not caught by it.
            currentHolder.llFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Recorded statically so the delayed icon reload and HomeActivity know which
                    // friend is shown.
                    selectedPosition = position;
                    HomeActivity.selectedIndex = position;

                    String locationData = userImages.get(finalPosition).getlast_location();


                    // The stored last location is already decrypted (HomeActivity saves it so); it
                    // and the friend's key stay out of the log.

                    Log.i(logTag, "Location fetched");

                    // Both coordinates come from the same stored location string and drive the
                    // marker, the bounds and the distance below.
                    latitude = LocationFormatter.parseLatitude(locationData);
                    longitude = LocationFormatter.parseLongitude(locationData);

                    Log.i(logTag, "Inside On data changeed. Location fetched");
                    HomeActivity.friendMarker.setVisible(true);
                    HomeActivity.friendMarker.setPosition(new LatLng(latitude, longitude));
                    HomeActivity.friendMarker.setTitle(userImages.get(finalPosition).getFirstname());
                    HomeActivity.friendMarker.showInfoWindow();

                    CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));

                    float zoomLevel = 18.0f;
                    CameraUpdate cameraUpdate = null;

                    CameraPosition cameraPosition = new CameraPosition.Builder().target(
                            new LatLng(latitude, longitude)).zoom(zoomLevel).build();

                    Log.i("MyFriendADP", "Setting Location");

                    cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);

                    LatLngBounds.Builder distanceBuilder = new LatLngBounds.Builder();
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    LatLngBounds zoomBound = null;

                    // The bounds span the user's marker and the friend's new position, so
                    // newLatLngBounds below can frame both.
                    builder.include(HomeActivity.friendMarker.getPosition());
                    builder.include(HomeActivity.myMarker.getPosition());

                    distanceBuilder.include(HomeActivity.friendMarker.getPosition());

                    zoomBound = builder.build();
                    distanceBuilder.build();

                    Location point_a = new Location("point A");
                    point_a.setLatitude(HomeActivity.myMarker.getPosition().latitude);
                    point_a.setLongitude(HomeActivity.myMarker.getPosition().longitude);


                    Location point_b = new Location("point B");
                    point_b.setLatitude(HomeActivity.friendMarker.getPosition().latitude);
                    point_b.setLongitude(HomeActivity.friendMarker.getPosition().longitude);


                    LatLng b = new LatLng(point_b.getLatitude(), point_b.getLongitude());

                    // distanceTo gives the distance in metres between the user's marker and the
                    // friend's marker.
                    float zoomDistance = point_a.distanceTo(point_b);

                    // The test below needs this string to parse as an integer, and a non-integer
                    // string throws NumberFormatException. The test uses integer division by 1000.
                    // For example, 13000999 gives 13000, which does not exceed 13000, so both
                    // markers are fitted. By contrast, 13001000 gives 13001, which switches to
                    // zoom level 2 centred on the friend.
                    String finalDistance = AppUtils.formatDistance(zoomDistance, false);


                    // Very distant friends: zoom out on the friend instead of fitting both markers.
                    if ((Integer.parseInt(finalDistance) / 1000) > 13000) {
                        cameraUpdate = CameraUpdateFactory.newLatLngZoom(b, 2);
                        Log.i(logTag, "Bound 1 distance is " + String.valueOf(zoomDistance / 1000));

                    } else {
                        // The 200 px padding keeps both markers clear of the map edges.
                        cameraUpdate = CameraUpdateFactory.newLatLngBounds(zoomBound, 200);
                        Log.i(logTag, "Bound distance is " + String.valueOf(zoomDistance / 1000));
                    }


                    // animateCamera returns at once, so the drawer and panel updates after this
                    // call run before the animation ends. onFinish runs only if the animation
                    // completes; onCancel only logs.
                    HomeActivity.googleMap.animateCamera(cameraUpdate, new GoogleMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            HomeActivity.friendMarker.showInfoWindow();

                            Log.i(logTag, "Location set for " + userImages.get(finalPosition).getFirstname() + " " + userImages.get(finalPosition).getLastname());


                            Target target = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    Log.w("MyFriendADP", "onBitmapLoaded");
                                    HomeActivity.friendMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    Log.d("MyFriendADP", "onBitmapFailed");

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    Log.d("MyFriendADP", "onPrepareLoad");

                                }
                            };

                            Log.w("MyFriendADP", String.valueOf(finalPosition) + " Location set");

                            // Uses the same source choice as loadProfileIcon, but for the clicked
                            // position and with the size captured when the row was bound.
                            if ((userImages.get(finalPosition).getImage() != null) && (userImages.get(finalPosition).getImage().length > 0)) {
                                Log.w("MyFriendADP", "Inside Local profile Image " + userImages.get(finalPosition).getLocalProfileimage());

                                Picasso.with(context)
                                        .load("file://" + userImages.get(finalPosition).getLocalProfileimage()).memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .placeholder(R.drawable.profile)
                                        .transform(new ImageTransform())
                                        .resize(finalScreenWidth, finalScreenHeight)
                                        .into(target);

                                Log.w("MyFriendADP", "loading Image is " + userImages.get(finalPosition).getLocalProfileimage());
                            } else {
                                Log.w("MyFriendADP", "Inside else of Local profile Image ");
                                Picasso.with(context)
                                        .load(R.drawable.profile)
                                        .placeholder(R.drawable.profile)
                                        .transform(new ImageTransform())
                                        .resize(finalScreenWidth, finalScreenHeight)
                                        .into(target);
                            }

                            Log.d("MyFriendADP", "After setting 2nd Placeholder");
                            HomeActivity.googleMap.stopAnimation();
                        }

                        @Override
                        public void onCancel() {
                            Log.i(logTag, "Location Changed Canceled");
                        }
                    });

                    HomeActivity.drawerLayout.closeDrawers();
                    Log.i("MyFriendADP", "Drawer Closed");
                    HomeActivity.nameText.setText(userImages.get(position).getFirstname() + " " + userImages.get(position).getLastname());

                    RelativeLayout.LayoutParams layoutParams;
                    layoutParams = (RelativeLayout.LayoutParams) HomeActivity.nameText.getLayoutParams();
                    // CENTER_VERTICAL is removed while a friend is shown; RemoveFriendCallback
                    // adds it back when that friend is removed.
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);

                    HomeActivity.nameText.setLayoutParams(layoutParams);
                    HomeActivity.trackingPanel.setVisibility(View.VISIBLE);

                    HomeActivity.footerTextView.setText(userImages.get(position).getLast_location_updated_at());

                    Log.i("MyFriendADP", "Setting Title: " + userImages.get(position).getFirstname() + " " + userImages.get(position).getLastname());
                    HomeActivity.friendsPanel.setVisibility(View.VISIBLE);

                    Log.i(logTag, "value for a & b is set");

                    // Reload the friend's marker icon after a delay.
                    Handler handler = new Handler();
                    // The Handler uses the click thread's Looper. After 7000 ms, loadProfileIcon
                    // reloads the icon for whatever selectedPosition holds at that moment, which
                    // will be a later friend if another row was clicked in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.w(logTag, "On Click Initiated again....");

                            loadProfileIcon();
                        }
                    }, 7000);


                }

            });

            // Each bind gives the remove area a new listener that holds this adapter and the
            // current position.
            currentHolder.llRemoveFriend.setOnClickListener(new RemoveFriendListener(this, position));


        } catch (Exception e) {
            Log.e(logTag, "Error while bind View" + e.toString());
            Log.e(logTag, e.getLocalizedMessage());
        }
    }

    /**
     * The parent supplies layout params, but attachToRoot is false because RecyclerView attaches
     * the row itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_friends, viewGroup, false));
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor through
     * MyFriendsAdapter$ViewHolder_ViewBinding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.llFriend)
        public LinearLayout llFriend;
        @BindView(R.id.rivUserProfile)
        public RoundedImageView rivUserProfile;
        @BindView(R.id.llAddFriend)
        public LinearLayout llAddFriend;
        @BindView(R.id.llRemoveFriend)
        public LinearLayout llRemoveFriend;
        @BindView(R.id.tvName)
        public TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
