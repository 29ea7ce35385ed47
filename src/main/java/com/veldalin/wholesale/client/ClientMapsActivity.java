/*
 * Shows clients as markers on a Google map and, on a tap, a bottom dialog with that client's
 * figures, the distance from the device and a navigation button. onCreate asks for the map
 * asynchronously and builds the Play services location client. onStart connects that client and
 * onStop disconnects it. onMapReady loads the client list into dataList and draws the markers,
 * while setUpMap centres the camera on the device once both the map and the connection exist.
 * onMarkerClick finds the tapped marker's client in dataList by its title and uses mLastLocation,
 * which setUpMap sets, for the distance.
 */
package com.veldalin.wholesale.client;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.ClientInfo;
import com.veldalin.wholesale.impl.IArrayListCallBack;
import com.veldalin.wholesale.menu.MenuActiviy;
import com.veldalin.wholesale.utils.Apis;

import java.util.ArrayList;
import java.util.List;

public class ClientMapsActivity extends FragmentActivity implements OnMapReadyCallback ,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerClickListener,LocationListener {

    /**
     * Null until onMapReady. getData's callback and setUpMap both draw on it, and neither runs
     * before the map arrives, because getData is called only from onMapReady and setUpMap only
     * when mMap is set.
     */
    public GoogleMap mMap;
    public Context mContext;
    public IndicatorView indicatorView;
    /**
     * Set by setUpMap from the fused provider's last fix. It stays null when location is
     * unavailable or permission was missing, and onMarkerClick then leaves out the distance.
     */
    public Location mLastLocation;

    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Runs only once both the map is ready and the Play services client is connected. Without
     * the location permission it asks for it and returns, so this setup waits for the next
     * onConnected.
     */
    private void setUpMap() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission to access the location is missing.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        // Reached only once fine location is granted; the my-location layer and the fused provider
        // calls below need that permission.
        mMap.setMyLocationEnabled(true);
        // Availability is checked first, so the last location is read only when the provider
        // reports one can be had. Otherwise the camera keeps the zoom set in onMapReady.
        LocationAvailability locationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
        if (locationAvailability != null && locationAvailability.isLocationAvailable()) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                // Zoom 12 on the device, one level wider than the zoom 13 applied in onMapReady.
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12.f));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_maps);
        mContext=ClientMapsActivity.this;
        indicatorView=new IndicatorView(mContext);
        setCustomActionBar();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, on the main thread; mMap cannot be used before then.
        mapFragment.getMapAsync(this);
        // Built once per instance. The connection is made in onStart, and its onConnected callback
        // runs setUpMap if the map is already there.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();

        }
    }


    /**
     * Show custom ActionBar.
     */
    private void setCustomActionBar() {
        TextView tv = (TextView)findViewById(R.id.title);
        ImageView back=(ImageView)findViewById(R.id.back);
        back.setTag(0);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView home=(ImageView)findViewById(R.id.home);
        home.setTag(1);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientMapsActivity.this, MenuActiviy.class);
                // With CLEAR_TOP, a menu activity already in the back stack is brought forward and
                // the activities above it, this one included, are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Client list from the last successful load. onMarkerClick searches it for the client behind a
     * tapped marker.
     */
    public ArrayList<ClientInfo> dataList;

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Zooms the camera, loads the client markers and registers the marker click listener.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.animateCamera(CameraUpdateFactory.zoomTo(13.f));

        // Clients are loaded only after mMap is set, because the load callback draws markers on
        // it.
        getData();
        mMap.setOnMarkerClickListener(this);
        // The location set-up waits for both the map and the connection, whichever comes last.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            setUpMap();
        }
    }


    /**
     * Reports whether the device knows a GPS provider at all. getAllProviders also lists disabled
     * providers, so true does not mean GPS is switched on. A missing location service or a null
     * provider list gives false.
     */
    public boolean isHasGPSModule() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers;
        if (lm != null) {
            providers = lm.getAllProviders();
            if (providers != null) {
                return providers.contains(LocationManager.GPS_PROVIDER);
            }
        }
        return false;
    }

    /**
     * Fetches the clients for the map; the busy indicator runs until either callback stops it.
     */
    private void getData() {
        indicatorView.start();
        Apis.getClientMapHttp(this, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList result) {
                indicatorView.stop();
                dataList=result;
                // Clearing first makes a repeated load replace the markers rather than add to
                // them.
                mMap.clear();
                for (int i=0;i<result.size();i++){
                    ClientInfo client=(ClientInfo) result.get(i);
                    // Clients whose latitude is exactly 0 get no marker. Longitude is not checked,
                    // so any client at latitude 0 is skipped whatever its longitude.
                    if(client.getLatitude()!=0) {
                        System.out.println("client.getLatitude():" + client.getLatitude());
                        LatLng place = new LatLng(client.getLatitude(), client.getLongitude());
                        // The marker title is the client's name, which onMarkerClick later uses to
                        // find the client again.
                        mMap.addMarker(new MarkerOptions().position(place).title(client.getWnameIt()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.location)));
                    }


                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });


    }

    /**
     * This also runs after each reconnect from onStart, so the camera centres on the device again
     * whenever the activity comes back to the foreground.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mMap != null) {
            setUpMap();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Uses the first dataList entry whose name equals the marker title, so clients sharing a name
     * all open the first one's details, and a title with no match opens nothing. Returning false
     * keeps the map's default marker handling, so the camera also moves to the marker and its
     * title window opens.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Retrieve the data from the marker.

        System.out.println("跳出");

        for (int i=0;i<dataList.size();i++){
            ClientInfo data=dataList.get(i);
            if(data.getWnameIt().equals(marker.getTitle())){
                // Builds a dialog anchored to the bottom of the screen, with the take_photo_anim
                // window animation, then fills its fields.
                final Dialog dlg2 = new Dialog(mContext, R.style.customDialog);
                View view = LayoutInflater.from(mContext).inflate(R.layout.activity_client_map_detail, null);
                dlg2.setContentView(view);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // The sheet gets the full display width in pixels, so it spans the screen.
                layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels;
                view.setLayoutParams(layoutParams);
                dlg2.setCancelable(true);
                Window window = dlg2.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.take_photo_anim);
                // The dialog is shown before its views are looked up; they can be found on the
                // dialog because setContentView has already inflated them.
                dlg2.show();

                TextView nameIt=(TextView)dlg2.findViewById(R.id.nameIt);
                nameIt.setText(data.getWnameIt());

                // The coordinates come from the marker, not from the client record, and feed both
                // the distance and the navigation link.
                double longitude1= marker.getPosition().longitude;
                double latitude1= marker.getPosition().latitude;

                // The distance is only shown once the own location is known.
                String distanceText="";
                if(mLastLocation!=null) {
                    // Arguments go longitude first, matching getDistance's order. The result is
                    // whole meters, so 1234 m is shown as "1.23" before the km label.
                    double distance=getDistance(longitude1, latitude1, mLastLocation.getLongitude(),mLastLocation.getLatitude());
                    distanceText=" ( "+mContext.getResources().getString(R.string.distance)+":"+String.format("%.2f", distance/1000)+mContext.getResources().getString(R.string.km)+" )";
                }
                TextView address=(TextView)dlg2.findViewById(R.id.address);
                address.setText(data.getWaddress()+distanceText);

                TextView city=(TextView)dlg2.findViewById(R.id.city);
                city.setText(data.getWcity());

                TextView orderDate=(TextView)dlg2.findViewById(R.id.orderDate);
                orderDate.setText(data.getOrderTime());

                TextView tel=(TextView)dlg2.findViewById(R.id.tel);
                tel.setText(data.getWtele());

                TextView salesTime=(TextView)dlg2.findViewById(R.id.salesTime);
                salesTime.setText(data.getSaleTime());

                TextView orderFrequency=(TextView)dlg2.findViewById(R.id.orderFrequency);
                orderFrequency.setText(data.getOrderNum());

                TextView sendTotal=(TextView)dlg2.findViewById(R.id.sendTotal);
                sendTotal.setText("€ "+String.format("%.2f", data.getSendTotal()));

                TextView orderTotal=(TextView)dlg2.findViewById(R.id.orderTotal);
                orderTotal.setText("€ "+String.format("%.2f", data.getOrderTotal()));

                TextView shippingRate=(TextView)dlg2.findViewById(R.id.shippingRate);
                double orderTotalVal=data.getOrderTotal();
                double rate=0;
                // Only a positive order total is divided; a zero or negative total shows 0.00 %.
                // For example, 250 sent of 1000 ordered gives 25.00 %.
                if(orderTotalVal>0) {
                    rate = 100 * (data.getSendTotal() / data.getOrderTotal());
                }
                shippingRate.setText(String.format("%.2f", rate) + " %");
                Button navigation=(Button)dlg2.findViewById(R.id.navigation);
                 // ACTION_VIEW hands a maps web query for the marker's latitude,longitude to
                 // whatever app on the device handles it.
                 navigation.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         StringBuffer stringBuffer  = new StringBuffer()
                                 .append("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=")
                                 .append(marker.getPosition().latitude).append(",")
                                 .append(marker.getPosition().longitude);
                         Intent i = new Intent(
                                 Intent.ACTION_VIEW, Uri.parse(stringBuffer.toString()));
                         mContext.startActivity(i);
                     }
                 });
                // Stops at the first matching client, so one tap opens one dialog.
                break;
            }
        }



        return false;
    }

    /**
     * Degrees to radians, e.g. 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180;
    }

    /**
     * Great-circle distance in meters between two points given in degrees,
     * reduced to whole meters.
     *
     * @param lng1 longitude of the first point
     * @param lat1 latitude of the first point
     * @param lng2 longitude of the second point
     * @param lat2 latitude of the second point
     * @return distance in meters
     */
    public static double  getDistance(double lng1,double lat1,double lng2,double lat2){
        //纬度
        double lat1Rad =rad(lat1);
        double lat2Rad =rad(lat2);
        double a=lat1Rad-lat2Rad;
        //经度
        double lng1Rad =rad(lng1);
        double lng2Rad =rad(lng2);
        double b=lng1Rad-lng2Rad;
        // Haversine formula: s is the central angle, in radians, between the two points.
        double s=2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2), 2)+Math.cos(lat1Rad)*Math.cos(lat2Rad)*Math.pow(Math.sin(b/2), 2)));
        // s times 6378137, the earth radius in meters used here, gives meters. Math.round returns
        // a long, so dividing by 10000 is integer division and drops the fraction. For example,
        // 1234.56789 m becomes 12345679 after scaling and rounding, then 1234.
        return Math.round(s*6378137.0*10000)/10000;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connect the client.
        mGoogleApiClient.connect();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnect the client.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
}
