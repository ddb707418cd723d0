/*
 * Drives the main VPN screen: it wires the buttons, restores the last saved server, loads free
 * servers from the local database in the background, and starts or stops an OpenVPN tunnel through
 * OpenVpnApi and OpenVPNThread. A connect tap goes through prepareVpn, which checks the network,
 * may show an interstitial, asks for the system VPN permission through vpnPermisionResultLauncher
 * when needed, and then calls startVpn. States reported by the service arrive as "connectionState"
 * local broadcasts between onResume and onPause. setStatus maps them onto the progress ring, the
 * button text and the status label. The shared flag vpnStart decides whether a tap connects or
 * disconnects.
 */
package com.dralalin.doravpnv3.activity.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.com.dora.tunnel.vpn.R;
import com.dralalin.doravpnv3.CheckInternetConnection;
import com.dralalin.doravpnv3.SharedPreference;
import com.dralalin.doravpnv3.activity.DetalishActivity;
import com.dralalin.doravpnv3.activity.ServerActivity;
import com.dralalin.doravpnv3.activity.SubscriptionActivity;
import com.dralalin.doravpnv3.adManager.AdMob;
import com.dralalin.doravpnv3.adManager.Applovin;
import com.dralalin.doravpnv3.adManager.Fan;
import com.dralalin.doravpnv3.adManager.MyAdManager;
import com.dralalin.doravpnv3.model.Server;
import com.dralalin.doravpnv3.room.DatabaseClient;
import com.dralalin.doravpnv3.until.Const;
import com.dralalin.doravpnv3.until.Helper;
import com.dralalin.doravpnv3.until.MyPref;
import com.dralalin.doravpnv3.view.CircleProgressBar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VpnFragment extends Fragment {

    private static final String TAG = "VpnFragment";
    private View view;

    private ImageView btn_server;
    private Button btn_connect;
    private TextView status;


    private Activity activity;



    private Server server;

    /**
     * Set once a start request is accepted by OpenVpnApi or a CONNECTED state arrives, and cleared
     * by stopVpn and by DISCONNECTED. The connect button and prepareVpn both branch on it, so it
     * has to follow the tunnel or a tap will start twice or skip a stop.
     */
    private boolean vpnStart = false;
    private CircleProgressBar progress;
    private CheckInternetConnection connection;
    private OpenVPNThread vpnThread;
    private OpenVPNService vpnService;
    /**
     * Reset to true each time the view is created and set false by the first connect tap. A
     * disconnect while it is still true means the tunnel was already up when this screen opened.
     */
    private boolean isNewActivity = true;
    private SharedPreference preference;

    /**
     * init must find the views before event attaches listeners to them. getServer only starts a
     * background load, so doStarted runs with the server saved in preferences, and the load may
     * replace it later with a random free server.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_vpn, container, false);
        activity=getActivity();
        init();
        event();
        getServer();

        doStarted();
        return view;
    }

    /**
     * Filled in getServer's onPostExecute and null until then. servers holds every server whose
     * status is "free" (case ignored). servers_unrestricted holds the same servers minus those
     * whose country is "india" (case ignored).
     */
    private List<Server> servers,servers_unrestricted;

    /**
     * Resets per-view state, reloads the saved server and its icon, and creates the helpers used
     * by the connect path. It then syncs the UI with the service's current status before any
     * broadcast can arrive, may show the home interstitial, loads a native ad and counts an app
     * open for the rating prompt.
     */
    private void doStarted() {
        isNewActivity = true;
        preference=new SharedPreference(activity);
        server = preference.getServer();
        Log.d(TAG, "doStarted: prev "+server.getCountry());
        Log.d(TAG, "doStarted: pref "+MyPref.getString("getSelectedServer","Auto Select"));
        updateCurrentServerIcon(server.getFlagUrl());

        connection = new CheckInternetConnection();
        vpnThread = new OpenVPNThread();
        vpnService = new OpenVPNService();

        isServiceRunning();
        VpnStatus.initLogCache(activity.getCacheDir());

        // Config flags are strings that Helper.convertS2B turns into booleans. The network value
        // "2" picks Fan, "3" picks Applovin and any other value falls back to AdMob; the connect
        // and disconnect ads use the same mapping.
        if (Helper.convertS2B(Helper.getConfig().getIsShowHomePageInterstitialAd())){
            if (Helper.getConfig().getHomePageInterstitialAd().equals("2")){
                Fan.showInterstitialAd(getActivity());
            } else if (Helper.getConfig().getHomePageInterstitialAd().equals("3")) {
                Applovin.showInterstitialAd(getActivity());
            }else {
                AdMob.showInterstitialAd(getActivity());
            }
        }
        MyAdManager.loadNativeAd(view,getActivity());
        showRating(activity);

    }

    /**
     * `servers` stays null until the database load finishes. With no free server, "Auto Select"
     * stays as it is and the start fails.
     */
    private void loadConnectServer() {
        if (server.getCountry().equals("Auto Select") && !servers.isEmpty()){
            // Draws from the full free list, not servers_unrestricted, so a server skipped by
            // getServer's pick can still be chosen here. With 5 free servers, nextInt(5) yields 0
            // to 4, so the index is always in range.
            int randomIndex = new Random().nextInt(servers.size());
            server = servers.get(randomIndex);
        }
    }

    private void event() {
        // The chosen server comes back through serverResultLauncher, which also reconnects with
        // it.
        btn_server.setOnClickListener(view -> {
            serverResultLauncher.launch(new Intent(getActivity(), ServerActivity.class));
        });


        btn_connect.setOnClickListener(view -> {
            // While vpnStart is true a tap disconnects, after an optional interstitial. The stop
            // itself waits for the user to confirm in confirmDisconnect.
            if (vpnStart) {
                if (Helper.convertS2B(Helper.getConfig().getIsShowVPNDisconnectInterstitialAd())){
                    // In "after use" mode the ad shows only while isNewActivity is still true,
                    // that is, when no connect tap has happened since this view was created.
                    // Otherwise it shows on every disconnect tap.
                    if (Helper.convertS2B(Helper.getConfig().getIsShowVPNDisconnectAfterUseInterstitialAd())){
                        if (isNewActivity){
                            if (Helper.getConfig().getVPNDisconnectInterstitialAd().equals("2")){
                                Fan.showInterstitialAd(getActivity());
                            }else if(Helper.getConfig().getVPNDisconnectInterstitialAd().equals("3")){
                                Applovin.showInterstitialAd(getActivity());
                            }else {
                                AdMob.showInterstitialAd(getActivity());
                            }
                        }
                    }else {
                        if (Helper.getConfig().getVPNDisconnectInterstitialAd().equals("2")){
                            Fan.showInterstitialAd(getActivity());
                        }else if(Helper.getConfig().getVPNDisconnectInterstitialAd().equals("3")){
                            Applovin.showInterstitialAd(getActivity());
                        }else {
                            AdMob.showInterstitialAd(getActivity());
                        }

                    }
                }
                confirmDisconnect();

                Bundle bundle = new Bundle();
                // Logged as soon as the dialog opens, whether or not the user then confirms.
                bundle.putString("vpn_disconnect_connect",server.getCountry());
                FirebaseAnalytics.getInstance(view.getContext()).logEvent("vpn_connection", bundle);
            } else {
                isNewActivity = false;
                // A 10% ring gives instant feedback. prepareVpn then moves it to 50 via the
                // connecting state, or back to 0 when there is no network.
                progress.setProgressWithAnimation(10f);
              prepareVpn();



                Bundle bundle = new Bundle();
                // The country may still read "Auto Select" here, because the random pick happens
                // later in startVpn.
                bundle.putString("vpn_try_connect",server.getCountry());
                FirebaseAnalytics.getInstance(view.getContext()).logEvent("vpn_connection", bundle);
            }
        });

        view.findViewById(R.id.txt_rating).setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putInt("click_to_rating_home",1);
            FirebaseAnalytics.getInstance(view.getContext()).logEvent("app_info", bundle);
            String packageName = view.getContext().getPackageName();
            try {
                // The market: scheme targets the store app. When no activity handles it, the web
                // page for the same package id is opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        });
        view.findViewById(R.id.btn_menu).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), DetalishActivity.class));
        });

        view.findViewById(R.id.btn_unlock_premium).setOnClickListener(view -> {
            startActivity(new Intent(getActivity(),SubscriptionActivity.class));
        });


    }

    private void init() {
        progress = view.findViewById(R.id.custom_progressBar);
        btn_connect = view.findViewById(R.id.btn_connect);
        btn_server = view.findViewById(R.id.btn_server);
        status = view.findViewById(R.id.status);

        // Premium users never see the unlock button; everyone else does.
        if (Helper.isPremium()){
            view.findViewById(R.id.btn_unlock_premium).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.btn_unlock_premium).setVisibility(View.VISIBLE);
        }

    }

   /**
    * Counts app opens in MyPref under "appOpen" and, once the count passes 3, asks the Play review
    * API for a review flow and launches it. For example, a stored 3 becomes 4, so the request
    * runs. "isReview" is set when the launched flow completes, whatever its outcome, and that
    * stops all later prompts.
    */
   public static void showRating(Activity activity) {
        int i = MyPref.getInt("appOpen", 0) + 1;
        MyPref.putInt("appOpen", i);
        if (i > 3 && !MyPref.getBoolean("isReview", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("try_show_rating_auto",1);
            final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    final ReviewInfo result = task.getResult();
                    Task<Void> flow = reviewManager.launchReviewFlow(activity, result);
                    flow.addOnCompleteListener(flowTask -> {
                        MyPref.putBoolean("isReview", true);
                        bundle.putInt("show_rating_auto",1);
                            Log.d("1234", "showRating: ");
                    });
                } else {
                    Log.d("1234", "error: ");
                }
            });
            FirebaseAnalytics.getInstance(activity).logEvent("app_info", bundle);
        }
    }


    /**
     * Only the Yes button stops the tunnel. No just closes the dialog and leaves vpnStart true.
     */
    public void confirmDisconnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(getString(R.string.connection_close_confirm));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> stopVpn());
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {

        });
        builder.create().show();
    }

    /**
     * Returns true after asking OpenVPNThread to stop and resetting the UI and vpnStart. An
     * exception leaves vpnStart unchanged and returns false, and prepareVpn uses that result to
     * decide whether to report a disconnect.
     */
    public boolean stopVpn() {
        try {
            OpenVPNThread.stop();
            status("connect");
            vpnStart = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Registered in a field initializer, because the result API needs launchers registered before
     * the fragment is created. On RESULT_OK it takes the Server from the "server" extra, shows it,
     * and reconnects with it after a delay.
     */
    private ActivityResultLauncher<Intent> serverResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        Log.d("TAG", "onActivityResult: " + data.getIntExtra("server_index", 0));
                        server = (Server) data.getSerializableExtra("server");

                        updateCurrentServerIcon(server.getFlagUrl());
                        vpnConnectingProgress();
                        // Two seconds after the pick, any running tunnel is stopped and prepareVpn
                        // runs. stopVpn clears vpnStart on success, so prepareVpn takes its start
                        // branch, not its stop branch.
                        new Handler().postDelayed(() -> {
                            if (vpnStart) {
                                stopVpn();
                            }
                            prepareVpn();
                        }, 2000);


                        Bundle bundle = new Bundle();
                        bundle.putString("vpn_change_server",server.getCountry());
                        FirebaseAnalytics.getInstance(view.getContext()).logEvent("vpn_connection", bundle);
                        if (server != null) {
                            // Persisting the pick lets doStarted and onResume restore it later.
                            preference.saveServer(server);
                            Log.d(TAG, "save: " + server.getCountry());
                        }

                    }
                }
            });

    /**
     * Serves both directions. With vpnStart false it checks the network, may show the connect ad,
     * and then either asks for VPN permission or starts at once. With vpnStart true it stops the
     * tunnel and reports the disconnect only if stopVpn returns true.
     */
    private void prepareVpn() {
        if (!vpnStart) {
            if (getInternetStatus()) {

                if (Helper.convertS2B(Helper.getConfig().getIsShowVPNConnectInterstitialAd())){
                    if (Helper.getConfig().getVPNConnectInterstitialAd().equals("2")){
                        Fan.showInterstitialAd(activity);
                    }
                    else if (Helper.getConfig().getVPNConnectInterstitialAd().equals("3")){
                        Applovin.showInterstitialAd(activity);
                    }
                    else {
                        AdMob.showInterstitialAd(activity);
                    }
                }

                // Shown before the permission prompt or the start request; a start that fails then
                // returns the UI to the off state.
                status("connecting");

                // VpnService.prepare returns an Intent for the system consent screen when the app
                // may not yet run a VPN, and null when it may start right away.
                Intent intent = VpnService.prepare(view.getContext());
                if (intent != null) {

                    vpnPermisionResultLauncher.launch(intent);
                } else {
                    startVpn();
                }

            } else {
                vpnOffProgress();
                showToast("you have no internet connection !!");
            }

        } else if (stopVpn()) {
            showToast("Disconnect Successfully");
            vpnOffProgress();
        }
    }


    public boolean getInternetStatus() {
        return connection.netCheck(view.getContext());
    }


    /**
     * Runs at view creation and on each resume. Broadcasts sent while paused are not received, so
     * this replays the service's last known status into setStatus.
     */
    public void isServiceRunning() {
        setStatus(OpenVPNService.getStatus());
    }

    /**
     * loadConnectServer runs first, so an "Auto Select" entry is swapped for a real free server
     * before its ovpn config and credentials are passed on. vpnStart is set as soon as the request
     * is accepted, before any CONNECTED state, and a RemoteException returns the UI to off.
     */
    private void startVpn() {
        loadConnectServer();
        try {
            OpenVpnApi.startVpn(view.getContext(), server.getOvpn(), server.getCountry(), server.getOvpnUserName(), server.getOvpnUserPassword());
            vpnStart = true;
            vpnConnectingProgress();
        } catch (RemoteException e) {
            e.printStackTrace();
            vpnOffProgress();
        }
    }

    //Status change with vpn connection state

    public void setStatus(String connectionState) {
        // A null state is ignored, and any string not listed below falls through with no change.
        if (connectionState != null)
            switch (connectionState) {
                case "DISCONNECTED":
                    status("connect");
                    vpnStart = false;

                    // Resets the status held by OpenVPNService, which isServiceRunning reads on
                    // the next resume.
                    OpenVPNService.setDefaultStatus();
                    vpnOffProgress();
                    break;

                case "RECONNECTING":

                    status("connecting");
                    vpnConnectingProgress();
                    // Replaces the "Connecting" label set just above while keeping the 50% ring.
                    status.setText("Reconnecting...");

                    break;

                case "CONNECTED":
                    vpnStart = true;
                    status("connected");
                    vpnConnectProgress();
                    Bundle bundle = new Bundle();
                    bundle.putString("vpn_connected",server.getCountry());
                    FirebaseAnalytics.getInstance(view.getContext()).logEvent("vpn_connection", bundle);
                    break;
                case "WAIT":
                    status.setText("Waiting For Server Connection!!");
                    break;
                case "AUTH":
                    status.setText("Server Authenticating!!");
                    break;
                case "NONETWORK":
                    status.setText("No Network Connection");
                    break;
            }

    }

    /**
     * The ring shows 0 when off, 50 while connecting and 100 when connected, as set by these three
     * methods.
     */
    public void vpnOffProgress() {
        progress.setProgressWithAnimation(0);
        btn_connect.setText(getString(R.string.disconnect));
        status.setText("Disconnect");
    }

    public void vpnConnectingProgress() {
        progress.setProgressWithAnimation(50);
        status.setText("Connecting");
        btn_connect.setText(getString(R.string.connecting));
    }

    public void vpnConnectProgress() {
        progress.setProgressWithAnimation(100);
        status.setText("Connected");
        btn_connect.setText(getString(R.string.connect));
    }


    /**
     * Maps a short keyword onto the UI. "connect", "connecting" and "connected" go through the
     * progress methods; the other keywords change only the button background and text. An unknown
     * keyword does nothing.
     */
    public void status(String status) {
        switch (status) {
            case "connect":
                vpnOffProgress();
                break;
            case "invalidDevice":
                btn_connect.setBackgroundResource(R.drawable.button_connected);
                btn_connect.setText("Invalid Device");
                break;
            case "authenticationCheck":
                btn_connect.setBackgroundResource(R.drawable.button_connecting);
                btn_connect.setText("Authentication Checking...");
                break;
            case "connecting":
                vpnConnectingProgress();
                break;
            case "connected":
                vpnConnectProgress();
                break;
            case "tryDifferentServer":
                btn_connect.setBackgroundResource(R.drawable.button_connected);
                btn_connect.setText("Try Different Server");
                break;
            case "loading":
                btn_connect.setBackgroundResource(R.drawable.button);
                btn_connect.setText("Loading Server..");
                break;
        }

    }

    /**
     * Receives the outcome of the system VPN consent screen. On approval startVpn runs. On refusal
     * the UI returns to off, undoing the "connecting" state that prepareVpn set before the prompt.
     */
    ActivityResultLauncher<Intent> vpnPermisionResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // There are no request codes
                    startVpn();
                } else {
                    vpnOffProgress();
                    showToast("Permission Deny !! ");
                }
            });

    public void showToast(String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }


    public void updateConnectionStatus(String duration, String lastPacketReceive, String byteIn, String byteOut) {

    }

    /**
     * The icon follows the "getSelectedServer" preference, not the argument. While that preference
     * reads "Auto Select", which is also its default, the globe drawable is shown and serverIcon
     * is ignored.
     */
    public void updateCurrentServerIcon(String serverIcon) {
        if (MyPref.getString("getSelectedServer","Auto Select").equals("Auto Select")) {
            Glide.with(this).load(R.drawable.global).into(btn_server);
        } else
            Helper.getImage(view.getContext(), serverIcon, btn_server);
    }


    /**
     * Active only between onResume and onPause. The state and the traffic values are read in
     * separate try blocks, so an exception in setStatus does not stop the traffic values from
     * being read.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                setStatus(intent.getStringExtra("state"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");

                // Missing extras get neutral values. For example, a broadcast carrying only
                // "state" passes "00:00:00", "0" and two blanks.
                if (duration == null) duration = "00:00:00";
                if (lastPacketReceive == null) lastPacketReceive = "0";
                if (byteIn == null) byteIn = " ";
                if (byteOut == null) byteOut = " ";
                updateConnectionStatus(duration, lastPacketReceive, byteIn, byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onResume() {
        // Pairs with the unregister call in onPause, so state reaches the UI only while the
        // fragment is resumed. The isServiceRunning call right after catches up on anything missed
        // in between.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
        isServiceRunning();
        if (server ==null){
            server = preference.getServer();
        }
        Log.d("HomeActivity", "onResume: ");
        Const.isBrowsing = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(view.getContext()).unregisterReceiver(broadcastReceiver);
        super.onPause();
    }


    /**
     * Reads all servers from the Room database off the main thread, then on the main thread splits
     * them into the free lists and, in Auto Select mode, picks a random unrestricted server.
     * onPostExecute is posted to the main thread, so it runs after doStarted and its pick replaces
     * the server restored there.
     */
    private void getServer() {
        class ServerTask extends AsyncTask<Void, Void, List<Server>> {

            @Override
            protected List<Server> doInBackground(Void... voids) {
                return DatabaseClient.getInstance(getContext()).getAppDatabase().serverDao().getAll();

            }

            @Override
            protected void onPostExecute(List<Server> allServers) {
                super.onPostExecute(allServers);


                servers = new ArrayList<>();
                servers_unrestricted = new ArrayList<>();
                for (Server s : allServers) {
                    if (s.getStatus().equalsIgnoreCase("free")) {
                        servers.add(s);
                        // Only free servers reach this check, so servers_unrestricted is always a
                        // subset of servers.
                        if (!s.getCountry().equalsIgnoreCase("india")){
                            servers_unrestricted.add(s);
                        }

                        Log.d("12345", "onPostExecute: " + s.getCountry());
                    }
                }
                if (MyPref.getString("getSelectedServer","Auto Select").equals("Auto Select") && !servers_unrestricted.isEmpty()) {
                    // Auto Select draws only from the unrestricted list. If that list is empty,
                    // the saved server is kept.
                    int randomIndex = new Random().nextInt(servers_unrestricted.size());
                    // With 3 unrestricted servers, nextInt(3) returns 0, 1 or 2, each a valid
                    // index.
                    server = servers_unrestricted.get(randomIndex);
                    Log.d(TAG, "doStarted: Auto Select "+server.getCountry());
                }

            }
        }
        new ServerTask().execute();
    }




}
