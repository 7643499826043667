/*
 * Drives each plug-in of the web container the way a page's bridge call does, through the plug-in
 * manager of a real ModuleWebActivity, and reads the reply from the last JavaScript its WebView
 * evaluated. setUp resets StandIns and registers a binder pool for the web service. Its
 * queryBinder hands out the app's permission and module binders and proxy binders for any other
 * interface. setUp then starts the activity on a local help page. Tests set proxy replies in
 * binderAnswers before a call, hand started screens their results with receiveResult, and read the
 * events the plug-ins post on the EventBus. Each call carries its own callback id, and answer
 * waits for the script that names it.
 */
package com.branoro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;
import android.webkit.WebView;

import com.branoro.StandIns;
import com.branoro.web.IBinderPool;
import com.branoro.commonui.type.From;
import com.branoro.commonui.util.WebHelper;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationDepartDao;
import com.branoro.events.UpdateTabUnreadEvent;
import com.branoro.model.OrganizationDepart;
import com.google.gson.Gson;
import com.branoro.web.cb.ICallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The plug-ins of res/xml/config.xml, called from a page of the web container the way the page's
 * cordova.exec reaches them (PluginManager.exec with the feature name); the answer is the
 * cordova.callbackFromNative call the container runs in the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPluginTest {

    /**
     * The Robolectric application; its shadow records the activities started from it, the granted
     * permissions and the service bound for the web service's component.
     */
    private Application app;
    /**
     * The activity under test; its appView's plug-in manager is the single entry every test calls
     * plug-ins through.
     */
    private ModuleWebActivity web;
    /**
     * The WebView behind appView; its shadow's last evaluated JavaScript is where every reply is
     * read.
     */
    private WebView view;
    /**
     * Filled by the two subscribers in posting order, so events.get(0) is the first event posted
     * in the test; JUnit builds a new instance per test, so the list starts empty each time.
     */
    private final List<Object> events = new ArrayList<>();
    /** What the main process's binders answer here, by method name (other calls give the type's default). */
    private final java.util.Map<String, Object> binderAnswers = new java.util.HashMap<>();

    /**
     * The order matters: the binder pool is registered before the activity is built, so a bind
     * made while it starts already finds it, and the bus is joined only once the activity is up.
     */
    @Before
    public void setUp() throws Exception {
        // State kept by StandIns outlives a single test (the multiple-choice test dismisses its
        // group for that reason), so it is reset before it is started again.
        StandIns.reset();
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric answers a bindService to this component with this stub; the callback methods
        // keep nothing, so no call reaches a registered ICallback.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app.getPackageName(), "com.branoro.web.WebService"), new IBinderPool.Stub() {
                    // Chooses by interface name: the real IPermissions and IModule
                    // implementations, and for any other name the proxy binder from defaults,
                    // which is null when no class has that name.
                    @Override
                    public IBinder queryBinder(String name) {
                        // the app's own binders where they are built, else local ones
                        return com.branoro.web.IPermissions.class.getName().equals(name) ? new com.branoro.web.impl.IPermissionsImpl()
                                : com.branoro.web.IModule.class.getName().equals(name) ? new com.branoro.web.impl.IModuleImpl()
                                : defaults(name);
                    }

                    @Override
                    public void registerCallback(ICallback cb) {
                    }

                    @Override
                    public void unregisterCallback(ICallback cb) {
                    }
                });
        String page = "http://127.0.0.1:" + Uri.parse(app.getString(R.string.setting_mam_base_url)).getPort() + "/help.html";
        // WebHelper starts the screen from the application; the shadow only records the intent, so
        // the next line takes it and builds the activity through setup, which runs create, start,
        // resume and makes it visible.
        WebHelper.intent(app).url(page).title("Help").from(From.WEB).start();
        web = Robolectric.buildActivity(ModuleWebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // appView.getView is cast to WebView because its shadow is needed to read the evaluated
        // scripts.
        view = (WebView) web.appView.getView();
        // Joined after the activity is set up, so only events posted from here on land in the
        // list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus is one shared instance for the process; without unregistering, the
        // finished test object would stay subscribed and keep collecting events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateTabUnreadEvent event) {
        // Default POSTING mode: the event is added on the thread that posts it.
        events.add(event);
    }

    @Subscribe
    public void onEvent(com.branoro.events.BottomBarEvent event) {
        events.add(event);
    }

    /** A local binder for the named interface: the calls of binderAnswers give those, the others the type's default. */
    private IBinder defaults(String name) {
        // The proxy is consulted on each call, so a value put in binderAnswers just before exec is
        // what that call gets. asBinder gives the binder, names in binderAnswers give their value,
        // boolean gives false, int gives 0, anything else null. For example getAccessToken gives
        // whatever token was put, and getTeamInfo gives null until one is put.
        try {
            Class<?> type = Class.forName(name);
            Binder binder = new Binder();
            Object impl = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                    method.getName().equals("asBinder") ? binder
                            : binderAnswers.containsKey(method.getName()) ? binderAnswers.get(method.getName())
                            : method.getReturnType() == boolean.class ? false
                            : method.getReturnType() == int.class ? 0 : null);
            // attachInterface makes queryLocalInterface(name) return the proxy, so a
            // Stub.asInterface on this binder in the same process gets the proxy directly without
            // any transact.
            binder.attachInterface((IInterface) impl, name);
            return binder;
        } catch (ClassNotFoundException e) {
            // An interface name with no class behind it gets no binder at all.
            return null;
        }
    }

    /** Calls the plug-in as the page does and gives the answer the page gets. */
    private String exec(String service, String action, String args) throws Exception {
        // Service, action and nanoTime, as "NfcStatus" followed by the clock, so each call gets an
        // id no earlier reply in the test contains.
        String id = service + action + System.nanoTime();
        // Same arguments the page's Cordova bridge passes: service, action, callback id and the
        // raw JSON argument array.
        web.appView.getPluginManager().exec(service, action, id, args);
        return answer(id);
    }

    /**
     * Polls through StandIns.await, idling the main looper each round so work the plug-in posted
     * runs. It stops once the last evaluated script names this id, and then returns that script.
     * Replies are callbackFromNative calls such as ('id',true,1,[...],false): tests read
     * ",true,1," as success with status OK, ",false," as an error, and the last flag as
     * keepCallback. Only the last script is checked, so a later script can hide an earlier reply.
     */
    private String answer(String id) throws Exception {
        assertTrue(StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            String js = shadowOf(view).getLastEvaluatedJavascript();
            // The quotes match the whole id: waiting for scan1 is not satisfied by a script for
            // scan10.
            return js != null && js.contains("'" + id + "'");
        }));
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void commonPluginAnswersTabUnreadCardAndCompress() throws Exception {
        // Count and module identifier are both given, so the call succeeds and posts one
        // UpdateTabUnreadEvent carrying them.
        assertTrue(exec("MideaCommon", "updateTabUnread", "[3,\"com.branoro.mip.todo\"]").contains(",true,1,[\"操作成功\"]"));
        assertEquals(3, ((UpdateTabUnreadEvent) events.get(0)).getCount());
        assertEquals("com.branoro.mip.todo", ((UpdateTabUnreadEvent) events.get(0)).getIdentifier());
        // Without the identifier the same call is answered with an error.
        assertTrue(exec("MideaCommon", "updateTabUnread", "[3]").contains(",false,"));
        assertTrue(exec("MideaCommon", "getMessageUnread", "[]").contains(",false,"));
        // Without arguments chatMessage answers with the incomplete-params text.
        assertTrue(exec("MideaCommon", "chatMessage", "[]").contains(web.getString(R.string.incomplete_params)));

        // A card call with only a user id succeeds and starts the card screen by action with the
        // uid extra.
        assertTrue(exec("MideaCommon", "vcard", "[\"bob\"]").contains(",true,1,"));
        Intent card = shadowOf(web).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".VCardActivity", card.getAction());
        assertEquals("bob", card.getStringExtra("uid"));

        // A 600 by 600 image with one varied pixel per column, at row i*7 mod 600: column 100 gets
        // row 100 and colour 0xff000000 | 4050300, so the PNG holds some content.
        File big = new File(app.getCacheDir(), "big.png");
        Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 600; i++) {
            bitmap.setPixel(i, (i * 7) % 600, 0xff000000 | (i * 40503));
        }
        try (FileOutputStream out = new FileOutputStream(big)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The plug-in takes a file URI and answers a nested array holding the path of the
        // compressed copy.
        String answer = exec("MideaCommon", "compress", "[\"" + Uri.fromFile(big) + "\"]");
        assertTrue(answer, answer.contains(",true,1,[[\"file:"));
        String path = Uri.parse(answer.replaceAll(".*\\[\\[\"([^\"]*)\".*", "$1").replace("\\/", "/")).getPath();
        assertTrue(new File(path).isFile());
    }

    @Test
    public void userPluginChoosesColleaguesAndRefusesAZeroDepartmentLimit() throws Exception {
        // The user plug-in refuses a zero limit outright, unlike the organization plug-in's
        // chooser, which raises it to one.
        assertTrue(exec("MideaUser", "departmentChoose", "[{\"limit\":0}]").contains("error: limit must > 0"));

        // Called directly because the reply only comes after the chooser returns; exec would wait
        // for it before the result is handed back.
        String id = "orgChoose1";
        web.appView.getPluginManager().exec("MideaUser", "orgChoose", id, "[]");
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".ContactChooserActivity", chooser.getAction());
        // orgChoose asks the chooser for a single pick from the contact plug-in.
        assertTrue(chooser.getBooleanExtra("isSingle", false));
        assertEquals("contactPlugin", chooser.getStringExtra("from"));
        // The chooser's result: a flag and the picked users as a JSON array, which the page gets
        // back in an array field next to result true.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra("EXTRA_CHOOSE_RESULT", true).putExtra("EXTRA_CHOOSE_USER", "[\"bob\"]"));
        String answer = answer(id);
        assertTrue(answer, answer.contains("\"result\":true") && answer.contains("\"array\":[\"bob\"]"));

        // The limit given by the page is passed to the department chooser unchanged.
        web.appView.getPluginManager().exec("MideaUser", "departmentChoose", "depart1", "[{\"limit\":5}]");
        Intent depart = shadowOf(web).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".DepartChooseActivity", depart.getAction());
        assertEquals(5, depart.getIntExtra("limit", 0));
    }

    @Test
    public void organizationPluginFetchesDepartmentsFromTheOrgDbAndOpensTheChooser() throws Exception {
        // The login fills the organization database in the background; the departments D2 and D3
        // are awaited before they are queried.
        StandIns.loginToMain("alice", "alice123");
        assertTrue(StandIns.await(() -> OrganizationDepartDao.getInstance().queryForId("D2") != null
                && OrganizationDepartDao.getInstance().queryForId("D3") != null));
        // withChild true answers D1's children, Engineering and Sales among them.
        String answer = exec("Organization", "fetchDepart", "[{\"departId\":\"D1\",\"withChild\":true}]");
        assertTrue(answer, answer.contains(",true,1,") && answer.contains("Engineering") && answer.contains("Sales"));
        // a call without a department id is refused, not answered with the department asked for before
        assertTrue(exec("Organization", "fetchDepart", "[]").contains("departId is null"));
        // An id with no row answers "depart not exist" instead of an empty list.
        assertTrue(exec("Organization", "fetchDepart", "[{\"departId\":\"D9\"}]").contains("depart not exist"));

        // A zero limit is passed on as one here.
        web.appView.getPluginManager().exec("Organization", "chooseDepart", "org1", "[{\"limit\":0}]");
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".DepartChooseActivity", chooser.getAction());
        assertEquals(1, chooser.getIntExtra("limit", 0));
        // The chooser hands back the chosen departments as a Gson JSON array; the page gets the
        // name of D3, Sales.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("choose_depart",
                new Gson().toJson(new OrganizationDepart[]{OrganizationDepartDao.getInstance().queryForId("D3")})));
        answer = answer("org1");
        assertTrue(answer, answer.contains(",true,1,") && answer.contains("Sales"));
        // the chooser left without a choice: the page is told so
        web.appView.getPluginManager().exec("Organization", "chooseDepart", "org2", "[]");
        // A cancel with no result intent still answers the waiting callback.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(answer("org2").contains("no choose"));
    }

    @Test
    public void barcodePluginScansThroughTheCaptureScreenAndBuildsAQrImage() throws Exception {
        // Camera permission is granted first so the scan goes on to start the capture screen.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        web.appView.getPluginManager().exec("MideaBarcode", "scan", "scan1", "[]");
        // The capture screen is started asynchronously, so the looper is idled until it appears;
        // peek leaves the intent for the next line to take.
        assertTrue(StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(web).peekNextStartedActivity() != null;
        }));
        Intent capture = shadowOf(web).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".CaptureActivity", capture.getAction());
        // SCAN_RESULT and SCAN_RESULT_TYPE come back to the page as its text and format fields.
        shadowOf(web).receiveResult(capture, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "hello").putExtra("SCAN_RESULT_TYPE", "QR_CODE"));
        String answer = answer("scan1");
        assertTrue(answer, answer.contains("\"text\":\"hello\"") && answer.contains("\"format\":\"QR_CODE\""));

        web.appView.getPluginManager().exec("MideaBarcode", "scan", "scan2", "[]");
        assertTrue(StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(web).peekNextStartedActivity() != null;
        }));
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled capture answers the barcode failure text.
        assertTrue(answer("scan2").contains(web.getString(R.string.tips_plugin_barcode_fail)));

        // The binder answers a JSON string, and the page gets it as a string inside the array,
        // with its quotes escaped.
        binderAnswers.put("getScanExtras", "{\"code\":\"A1\"}");
        assertTrue(exec("MideaBarcode", "getScanExtra", "[]").contains(",true,1,[\"{\\\"code\\\":\\\"A1\\\"}\"]"));

        // The external storage directory is pointed at the parent of the public DCIM directory
        // before the QR image is built.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(android.os.Environment
                .getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM).getParentFile().toPath());
        answer = exec("MideaBarcode", "buildQRcodeImage", "[{\"content\":\"hello\",\"applogo\":false}]");
        assertTrue(answer, answer.contains(",true,1,") && answer.contains("content:"));
        // The regex keeps the argument array between ",1," and the closing ",false);": for
        // ('id',true,1,[{"uri":..}],false); it leaves [{"uri":..}].
        org.json.JSONObject result = new org.json.JSONArray(answer.replaceAll(".*,1,(\\[.*\\]),false\\);$", "$1")).getJSONObject(0);
        assertTrue(result.getString("base64").length() > 0);
        // The uri answered must open through the content resolver and give at least one byte.
        assertTrue(app.getContentResolver().openInputStream(Uri.parse(result.getString("uri"))).read() >= 0);
    }

    @Test
    public void courseAndPdfPluginsOpenTheirScreens() throws Exception {
        // The shown flag lives on a shared DownloadBean instance, so it is cleared first or the
        // download screen would not open.
        com.branoro.course.bean.DownloadBean.getInstance(app).setDownloadActivityShown(false);
        // The argument is a JSON string inside the array, so the course JSON is escaped twice.
        web.appView.getPluginManager().exec("MideaCourse", "courseDownLoad", "d1", "[\"{\\\"courseID\\\":\\\"c1\\\",\\\"name\\\":\\\"Safety\\\"}\"]");
        Intent download = shadowOf(web).getNextStartedActivity();
        assertEquals(com.branoro.course.ui.DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("Safety", ((com.branoro.course.model.CourseInfo) download.getSerializableExtra("courseInfo")).getName());
        // the download list is open: a second call opens no second one
        web.appView.getPluginManager().exec("MideaCourse", "courseDownLoad", "d2", "[\"{\\\"courseID\\\":\\\"c2\\\"}\"]");
        // Nothing is started while the flag is set.
        assertEquals(null, shadowOf(web).getNextStartedActivity());
        // Cleared again so the flag does not carry over to later calls or tests.
        com.branoro.course.bean.DownloadBean.getInstance(app).setDownloadActivityShown(false);

        // The online player gets url and filename as its EXTRA_URL and EXTRA_TOPIC extras.
        web.appView.getPluginManager().exec("MideaCourse", "coursePlayerOnline", "c1",
                "[{\"fileID\":\"f1\",\"url\":\"http://127.0.0.1/v.mp4\",\"type\":\"Video\",\"filename\":\"Intro\"}]");
        Intent play = shadowOf(web).getNextStartedActivity();
        assertEquals(com.branoro.course.ui.VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://127.0.0.1/v.mp4", play.getStringExtra(com.branoro.course.ui.VideoPlayActivity.EXTRA_URL));
        assertEquals("Intro", play.getStringExtra(com.branoro.course.ui.VideoPlayActivity.EXTRA_TOPIC));

        // The PDF screen is started by class, and the page's entry is passed on in the pdfs_json
        // extra.
        web.appView.getPluginManager().exec("Pdf", "showPdf", "p1", "[{\"title\":\"Guide\",\"url\":\"http://127.0.0.1/g.pdf\"}]");
        Intent pdf = shadowOf(web).getNextStartedActivity();
        assertEquals("com.branoro.activity.PdfDisplayActivity", pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("pdfs_json").contains("g.pdf"));

        // The text screen is started by action with the url in txt_url.
        web.appView.getPluginManager().exec("Pdf", "showTxt", "t1", "[{\"url\":\"http://127.0.0.1/a.txt\",\"title\":\"A\"}]");
        Intent txt = shadowOf(web).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".TxtDisplayActivity", txt.getAction());
        assertEquals("http://127.0.0.1/a.txt", txt.getStringExtra("txt_url"));
    }

    @Test
    public void bluetoothPluginReportsStateAndTheDevicesItScans() throws Exception {
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        // With the adapter off, the state reply names the powered-off state.
        adapter.disable();
        assertTrue(exec("BluetoothAdapter", "getBlueToothState", "[]").contains("BlueToothStatePoweredOff"));

        // The scan turns the adapter on before scanning, as the next assertion checks.
        web.appView.getPluginManager().exec("BluetoothAdapter", "scanBLEDevices", "scan1", "[]");
        assertTrue(adapter.isEnabled());
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        // One result, with RSSI -50, is fed to every callback the scanner holds.
        for (android.bluetooth.le.ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                    new android.bluetooth.le.ScanResult(device, null, -50, 0));
        }
        String answer = answer("scan1");
        // A device reply ends in true, keepCallback, so the same callback stays open for more
        // devices.
        assertTrue(answer, answer.contains("\"mac\":\"00:11:22:33:44:55\"") && answer.contains(",true);"));

        // stopScan removes the scan callback from the scanner.
        assertTrue(exec("BluetoothAdapter", "stopScan", "[]").contains(",true,1,"));
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertTrue(exec("BluetoothAdapter", "getBlueToothState", "[]").contains("BlueToothStatePoweredOn"));
    }

    @Test
    public void nfcPluginReportsADeviceWithoutNfc() throws Exception {
        // On this device status answers [1], while start and stop answer errors.
        assertTrue(exec("Nfc", "status", "[]").contains(",true,1,[1]"));
        assertTrue(exec("Nfc", "start", "[]").contains(",false,"));
        assertTrue(exec("Nfc", "stop", "[]").contains(",false,"));
    }

    @Test
    public void dateWheelAnswersThePickedDateAndRefusesABadDate() throws Exception {
        // Dashes are refused; the date argument is slash separated as month, day, year, hour and
        // minute.
        assertTrue(exec("DateWheel", "date", "[{\"date\":\"3-5-2024\",\"minDate\":0,\"maxDate\":0}]").contains("DateFormat error"));
        web.appView.getPluginManager().exec("DateWheel", "date", "d1",
                "[{\"date\":\"3/5/2024/10/20\",\"type\":\"day\",\"minDate\":0,\"maxDate\":0}]");
        // The picker is shown through the main looper, so it is idled before the dialog is read.
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(StandIns.visibleTexts(dialog.getWindow().getDecorView()).contains("2024-03-05"));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // 3/5/2024/10/20 is read as 5 March 2024 at 10:20, so the dialog shows 2024-03-05 and the
        // reply starts with 2024-03-05 10:20 and its seconds.
        assertTrue(answer("d1").contains("[\"2024-03-05 10:20:"));

        // no range given: the picker opens all the same
        web.appView.getPluginManager().exec("DateWheel", "date", "d2", "[{\"date\":\"3/5/2024/10/20\",\"type\":\"day\"}]");
        ShadowLooper.idleMainLooper();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(answer("d2").contains("[\"2024-03-05 10:20:"));
    }

    @Test
    public void departChooserReturnsTheCheckedDepartmentsToThePage() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        assertTrue(StandIns.await(() -> OrganizationDepartDao.getInstance().queryForId("D3") != null));
        // A limit of one, so ticking one department blocks the other.
        web.appView.getPluginManager().exec("MideaUser", "departmentChoose", "depart2", "[{\"limit\":1}]");
        Intent toChooser = shadowOf(web).getNextStartedActivity();
        // The intent is implicit; the package manager resolves it through the manifest to
        // DepartChooseActivity.
        assertEquals(DepartChooseActivity.class.getName(),
                app.getPackageManager().resolveActivity(toChooser, 0).activityInfo.name);
        // setClass makes the copy explicit so Robolectric can build the screen from it.
        DepartChooseActivity chooser = Robolectric.buildActivity(DepartChooseActivity.class,
                new Intent(toChooser).setClass(app, DepartChooseActivity.class)).setup().get();
        // alice's department and its sibling, under the root
        android.widget.ListView rows = (android.widget.ListView) chooser.findViewById(com.branoro.R.id.listView);
        // The rows load asynchronously; the looper is idled until both are laid out.
        assertTrue(StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            return rows.getChildCount() == 2;
        }));
        assertTrue(StandIns.visibleTexts(rows).containsAll(java.util.Arrays.asList("Engineering", "Sales")));
        // The second row is Sales, D3, as the final reply shows.
        rows.getChildAt(1).findViewById(com.branoro.R.id.checkbox).performClick();
        ShadowLooper.idleMainLooper();
        // a limit of one: the other department can't be ticked any more
        assertTrue(!rows.getChildAt(0).findViewById(com.branoro.R.id.checkbox).isEnabled());
        // OK sets the result and finishes the chooser, whose result is then handed back to the web
        // screen.
        chooser.findViewById(com.exmidea.R.id.ok).performClick();
        assertTrue(chooser.isFinishing());
        shadowOf(web).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        String answer = answer("depart2");
        // Each chosen department is answered as orgId and orgName inside array, followed by result
        // true.
        assertTrue(answer, answer.contains("\"array\":[{\"orgId\":\"D3\",\"orgName\":\"Sales\"}],\"result\":true"));
    }

    @Test
    public void weexPluginOpensThePageScreenWithThePagesUrl() throws Exception {
        // An empty weexUrl is refused with the plug-in's message.
        assertTrue(exec("Weex", "cordovaToOnLineWeex", "[{\"weexUrl\":\"\"}]").contains("目标weex页面不能为空"));

        // A scheme-relative URL becomes the intent's http data, and the param object arrives as a
        // Map extra, with id 7.
        web.appView.getPluginManager().exec("Weex", "cordovaToOnLineWeex", "weex1",
                "[{\"weexUrl\":\"//127.0.0.1/shop.js\",\"title\":\"Shop\",\"param\":{\"id\":7}}]");
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals("com.drarezo.weex.WXPageActivity", page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/shop.js", page.getDataString());
        assertEquals(7, ((java.util.Map<?, ?>) page.getSerializableExtra("param")).get("id"));
        // The page screen built from that intent shows the URL and takes the page's title.
        Activity screen = Robolectric.buildActivity(com.drarezo.weex.WXPageActivity.class, page).setup().get();
        assertTrue(StandIns.visibleTexts(screen).toString().contains("http://127.0.0.1/shop.js"));
        assertEquals("Shop", screen.getTitle().toString());
    }

    @Test
    public void commonPluginSharesToTheTappedChatAndTellsACancel() throws Exception {
        // Logged in with an empty IM store, so bob's chat is the only recent session.
        StandIns.login("alice", "alice123");
        StandIns.emptyImStore();
        try (com.branoro.ImPeer bob = new com.branoro.ImPeer("bob", "bob123")) {
            // bob writes to alice: the chat with him is a recent session the chooser lists
            bob.sendMessage(com.branoro.im.sdk.MIMClient.getManager(com.branoro.im.sdk.manager.SidManager.class)
                    .getChatSid("alice", "bob"), "alice", 1, 1, "hi alice");
            // Waits until the session store lists the chat before the chooser is opened.
            assertTrue(StandIns.await(() -> !com.branoro.bean.SessionBean.getInstance().queryForShow(0).isEmpty()));
        }
        // mcShare without content answers the incomplete-share text.
        assertTrue(exec("MideaCommon", "mcShare", "[]").contains(web.getString(R.string.incomplete_share_content)));

        web.appView.getPluginManager().exec("MideaCommon", "mcShare", "share1", "[{\"title\":\"Report\",\"url\":\"http://127.0.0.1/r\"}]");
        Intent toChooser = shadowOf(web).getNextStartedActivity();
        assertEquals(ContactChooserActivity.class.getName(), app.getPackageManager().resolveActivity(toChooser, 0).activityInfo.name);
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class, new Intent(toChooser)).setup().get();
        // the home page's recent chats
        chooser.findViewById(com.branoro.R.id.contact_session_ll).performClick();
        assertTrue(StandIns.await(() -> chooser.findViewById(com.branoro.R.id.listView) != null
                && ((android.widget.ListView) chooser.findViewById(com.branoro.R.id.listView)).getCount() == 1));
        android.widget.ListView rows = (android.widget.ListView) chooser.findViewById(com.branoro.R.id.listView);
        // A tap on bob's session picks him and sets the chooser's result.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(web).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        String answer = answer("share1");
        // The shared-to users come back as a nested array.
        assertTrue(answer, answer.contains(",true,1,[[\"bob\"]]"));

        web.appView.getPluginManager().exec("MideaCommon", "mcShare", "share2", "[{\"title\":\"Report\"}]");
        // A cancelled chooser answers the share-cancelled text.
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(answer("share2").contains(web.getString(R.string.share_has_canceled)));
    }

    @Test
    public void commonPluginCountsUnreadForAnInstalledModule() throws Exception {
        StandIns.login("alice", "alice123");
        // The module data is only synced after MapSDK reports a login.
        assertTrue(StandIns.await(com.branoro.map.sdk.MapSDK::isLogin));
        java.util.concurrent.atomic.AtomicBoolean synced = new java.util.concurrent.atomic.AtomicBoolean();
        // getWidgets calls back once the widgets are synced; the flag is awaited before the unread
        // calls.
        com.branoro.map.sdk.bean.ModuleBean.getInstance(app).getWidgets(() -> synced.set(true), true);
        assertTrue(StandIns.await(synced::get));
        // A module identifier alone answers its unread count, 1.
        assertTrue(exec("MideaCommon", "getMessageUnread", "[\"com.branoro.mip.todo\"]").contains(",true,1,[1]"));
        // A user id with the app key connect answers that chat's unread count, 1.
        assertTrue(exec("MideaCommon", "getMessageUnread", "[\"bob\",\"connect\"]").contains(",true,1,[1]"));
    }

    @Test
    public void commonPluginTokenDiscussionAndBottomBarAnswers() throws Exception {
        // getToken reads the uid and the access token from the main process's binder.
        binderAnswers.put("getMapUid", "alice");
        binderAnswers.put("getAccessToken", "token-1");
        assertTrue(exec("MideaCommon", "getToken", "[]").contains(",true,1,[\"token-1\"]"));
        // An empty token answers the login failure text.
        binderAnswers.put("getAccessToken", "");
        assertTrue(exec("MideaCommon", "getToken", "[]").contains(web.getString(R.string.tips_login_fail)));

        // a discussion the IM side doesn't know, then one it knows: its chat opens
        String unknown = exec("MideaCommon", "intoDisscuss", "[\"T9\"]");
        // getTeamInfo answers null until set, and the reply carries result -1 with the team-info
        // error.
        assertTrue(unknown, unknown.contains("\"result\":-1") && unknown.contains(web.getString(R.string.error_team_info)));
        com.branoro.im.sdk.model.TeamInfo team = new com.branoro.im.sdk.model.TeamInfo();
        team.setTeam_id("T1");
        team.setName("Ops");
        // Once the binder knows T1, its chat opens with the team's id and name.
        binderAnswers.put("getTeamInfo", team);
        assertTrue(exec("MideaCommon", "intoDisscuss", "[\"T1\"]").contains(",true,1,"));
        Intent chat = shadowOf(web).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".ChatActivity", chat.getAction());
        assertEquals("T1", chat.getStringExtra("sid"));
        assertEquals("Ops", chat.getStringExtra("name"));
        // Both discussion calls refuse a call without arguments.
        assertTrue(exec("MideaCommon", "createDisscuss", "[]").contains(web.getString(R.string.incomplete_params)));
        assertTrue(exec("MideaCommon", "H5InviteAndRemove", "[]").contains(web.getString(R.string.incomplete_params)));

        // Called directly, since no reply is waited for; the order of the two events is what is
        // checked.
        web.appView.getPluginManager().exec("MideaCommon", "hideBottomBar", "bar1", "[]");
        web.appView.getPluginManager().exec("MideaCommon", "showBottomBar", "bar2", "[]");
        // Hide posts show false first and show posts true second, in the order they were called.
        assertEquals(false, ((com.branoro.events.BottomBarEvent) events.get(0)).isShow());
        assertEquals(true, ((com.branoro.events.BottomBarEvent) events.get(1)).isShow());
    }

    @Test
    public void commonPluginAnswersThePickedPicturesAsUrisOrBase64() throws Exception {
        // The picker intent comes from the binder; its action resolves to nothing, and the result
        // is handed back directly.
        binderAnswers.put("getMatisseIntent", new Intent(app.getPackageName() + ".Picker"));
        File file = new File(app.getCacheDir(), "picked.png");
        // Only a PNG head and three bytes: the base64 reply must equal these bytes exactly, so the
        // file is sent as it is.
        java.nio.file.Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        // Without a second argument the reply is base64 of each picked path.
        web.appView.getPluginManager().exec("MideaCommon", "getPicture", "pic1", "[2]");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.drarezo.matisse.Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        String answer = answer("pic1");
        // The first string of the first array inside the argument array.
        String base64 = new org.json.JSONArray(answer.replaceAll(".*,1,(\\[.*\\]),false\\);$", "$1")).getJSONArray(0).getString(0);
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(file.toPath()), android.util.Base64.decode(base64, 0)));

        // asked for uris, the page gets the content uris
        web.appView.getPluginManager().exec("MideaCommon", "getPicture", "pic2", "[2,1]");
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.parse("content://media/external/images/media/7"));
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(com.drarezo.matisse.Matisse.EXTRA_RESULT_SELECTION, picked));
        assertTrue(answer("pic2").replace("\\/", "/").contains(",true,1,[[\"content://media/external/images/media/7\"]]"));
        // the next call without a type gets base64 again
        web.appView.getPluginManager().exec("MideaCommon", "getPicture", "pic4", "[2]");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(com.drarezo.matisse.Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        // The earlier uri request leaves no mode behind: this call gives the same base64 as the
        // first.
        assertEquals(base64, new org.json.JSONArray(answer("pic4").replaceAll(".*,1,(\\[.*\\]),false\\);$", "$1")).getJSONArray(0).getString(0));

        web.appView.getPluginManager().exec("MideaCommon", "getPicture", "pic3", "[2]");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // The second answer call matches at once, since pic3's script is still the last one.
        assertTrue(answer("pic3").contains(",false,") && answer("pic3").contains(web.getString(R.string.cancel)));
    }

    @Test
    public void userPluginChoosesPreselectedColleaguesOpensCardsAndGivesPasswordsToListedModulesOnly() throws Exception {
        StandIns.login("alice", "alice123");
        // Multiple choice, with the listed account passed in as already chosen.
        web.appView.getPluginManager().exec("MideaUser", "orgMuChoose", "mu1", "[\"bob\"]");
        Intent toChooser = shadowOf(web).getNextStartedActivity();
        // orgMuChoose opens the chooser for several picks.
        assertTrue(!toChooser.getBooleanExtra("isSingle", true));
        ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class, new Intent(toChooser)).setup().get();
        // bob comes preselected: OK returns him to the page
        chooser.findViewById(com.exmidea.R.id.ok).performClick();
        shadowOf(web).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        String answer = answer("mu1");
        assertTrue(answer, answer.contains("\"result\":true") && answer.contains("\"array\":[\"bob\"]"));

        // The NotDel variant marks its source as contactPluginNotDel and passes the ids as a jids
        // list, Carol lowercased to carol.
        web.appView.getPluginManager().exec("MideaUser", "orgMuChooseNotDel", "mu2", "[\"Carol\"]");
        Intent notDel = shadowOf(web).getNextStartedActivity();
        assertEquals("contactPluginNotDel", notDel.getStringExtra("from"));
        assertEquals("carol", ((com.branoro.im.sdk.model.UserIdentifierInfo) notDel.getParcelableArrayListExtra("jids").get(0)).getAccount());

        // With an app key the card screen is started by class, and the key is passed as appkey.
        assertTrue(exec("MideaUser", "vcard", "[\"bob\",\"connect\"]").contains(",true,1,"));
        Intent card = shadowOf(web).getNextStartedActivity();
        assertEquals("com.branoro.activity.VCardActivity", card.getComponent().getClassName());
        assertEquals("bob", card.getStringExtra("uid"));
        assertEquals("connect", card.getStringExtra("appkey"));
        // An empty argument list is refused with the plug-in's message.
        assertTrue(exec("MideaUser", "vcard", "[]").contains("参数错误"));

        // the password the login kept: plain for the mail module, DES for a course module, none for others
        binderAnswers.put("getUserPassword", com.branoro.bean.ConfigBean.getInstance().get("user_password"));
        // The open identifier of the calling module decides the form of the password.
        binderAnswers.put("getOpenIdentifier", "com.branoro.global.mail");
        assertTrue(exec("MideaUser", "getUserPassword", "[]").contains(",true,1,[\"alice123\"]"));
        binderAnswers.put("getOpenIdentifier", "com.branoro.msd.learning");
        answer = exec("MideaUser", "getUserPassword", "[]");
        // DES in CBC mode with PKCS5 padding, with key and IV built from the same string, reverses
        // the base64 reply to the login password.
        javax.crypto.Cipher des = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
        des.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec("YOUR_KEY".getBytes(), "DES"),
                new javax.crypto.spec.IvParameterSpec("YOUR_KEY".getBytes()));
        String sealed = new org.json.JSONArray(answer.replaceAll(".*,1,(\\[.*\\]),false\\);$", "$1")).getString(0);
        assertEquals("alice123", new String(des.doFinal(android.util.Base64.decode(sealed, 0)), "UTF-8"));
        // A module outside both cases gets an empty string, still as a success.
        binderAnswers.put("getOpenIdentifier", "com.branoro.mip.todo");
        assertTrue(exec("MideaUser", "getUserPassword", "[]").contains(",true,1,[\"\"]"));
    }

    @Test
    public void userPluginMultipleChoiceGathersFromRecentChatsAndCommonContacts() throws Exception {
        StandIns.loginToMain("alice", "alice123");
        // Waits until the organization data has no pending update, so the contacts lists are
        // complete.
        assertTrue(StandIns.await(() -> !com.branoro.core.impl.Organization.getInstance(app).orgHasNew()));
        StandIns.emptyImStore();
        com.branoro.im.sdk.manager.SidManager sids = com.branoro.im.sdk.MIMClient.getManager(com.branoro.im.sdk.manager.SidManager.class);
        // recent chats: bob, carol and a group of bob's
        try (com.branoro.ImPeer bob = new com.branoro.ImPeer("bob", "bob123");
             com.branoro.ImPeer carol = new com.branoro.ImPeer("carol", "carol123")) {
            // Two chats and bob's group make three recent sessions, which are awaited.
            bob.sendMessage(sids.getChatSid("alice", "bob"), "alice", 1, 1, "hi alice");
            carol.sendMessage(sids.getChatSid("alice", "carol"), "alice", 1, 1, "hi alice");
            bob.createTeam("Picks", "alice");
            assertTrue(StandIns.await(() -> com.branoro.bean.SessionBean.getInstance().queryForShow(0).size() == 3));

            web.appView.getPluginManager().exec("MideaUser", "orgMuChoose", "mu3", "[]");
            Intent toChooser = shadowOf(web).getNextStartedActivity();
            ContactChooserActivity chooser = Robolectric.buildActivity(ContactChooserActivity.class, new Intent(toChooser)).setup().get();
            // a tap on the group picks no one, a tap on bob puts him in the strip; the chooser stays
            chooser.findViewById(R.id.contact_session_ll).performClick();
            assertTrue(StandIns.await(() -> chooser.findViewById(com.branoro.R.id.listView) != null
                    && ((android.widget.ListView) chooser.findViewById(com.branoro.R.id.listView)).getCount() == 3));
            // The group tap picks no one and the bob tap adds him; the chooser is still open after
            // both.
            tapRow(chooser, "Picks");
            tapRow(chooser, "bob");
            assertTrue(!chooser.isFinishing());
            // common contacts lists the people of the recent chats: carol joins bob
            chooser.onBackPressed();
            chooser.findViewById(R.id.contact_common_ll).performClick();
            // Common contacts lists bob and carol, the people of the two chats.
            assertTrue(StandIns.await(() -> ((android.widget.ListView) chooser.findViewById(com.branoro.R.id.listView)).getCount() == 2));
            // Rows show display names, and Carol Wang's row answers the account carol.
            tapRow(chooser, "Carol Wang");
            chooser.findViewById(com.exmidea.R.id.ok).performClick();
            shadowOf(web).receiveResult(toChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
            String answer = answer("mu3");
            // The picks come back in the order chosen: bob, then carol.
            assertTrue(answer, answer.contains("\"array\":[\"bob\",\"carol\"]"));
            // the stand-ins live across tests: the group goes again
            bob.dismissTeam(bob.teamId("Picks"));
            assertTrue(StandIns.await(() -> StandIns.im().getTeamMembers(bob.teamId("Picks")) == null));
        }
    }

    /**
     * Builds each row through the adapter instead of reading laid-out children, so rows not yet on
     * screen are found too. It clicks the first row whose visible texts contain the name and fails
     * with an AssertionError naming the row when none does.
     */
    private static void tapRow(ContactChooserActivity chooser, String name) {
        android.widget.ListView rows = (android.widget.ListView) chooser.findViewById(com.branoro.R.id.listView);
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (StandIns.visibleTexts(row).contains(name)) {
                rows.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void financePluginPayPageLivenessBankCardUpdateAndActionReport() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // With method get, the params JSON string is added to the URL as a query: amount 100 gives
        // ?amount=100.
        web.appView.getPluginManager().exec("MideaFinance", "openPayPage", "pay1",
                "[{\"url\":\"http://127.0.0.1/pay\",\"method\":\"get\",\"params\":\"{\\\"amount\\\":\\\"100\\\"}\"}]");
        Intent pay = shadowOf(web).getNextStartedActivity();
        assertEquals("http://127.0.0.1/pay?amount=100",
                ((com.branoro.commonui.model.H5WalletInfo) pay.getParcelableExtra("h5WalletInfo")).getUrl());
        // The return URL comes back under the retrun_url key and is answered unescaped.
        shadowOf(web).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("retrun_url", "http://127.0.0.1/paid?ok=1"));
        assertTrue(answer("pay1").replace("\\/", "/").contains(",true,1,[\"http://127.0.0.1/paid?ok=1\"]"));
        web.appView.getPluginManager().exec("MideaFinance", "openPayPage", "pay2", "[{\"url\":\"http://127.0.0.1/pay\"}]");
        shadowOf(web).receiveResult(shadowOf(web).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // A cancelled pay page answers the plug-in's failure message.
        assertTrue(answer("pay2").contains("获取失败"));

        // liveness: the detector sees the face picture and passes; for the pay login it sees none
        File face = com.livedetect.LiveDetectActivity.pictureFile(app);
        // The picture is written before the first call so the detector finds a face; it is deleted
        // before the second call.
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        web.appView.getPluginManager().exec("MideaFinance", "bioassay", "live1", "[]");
        String pass = live("live1");
        assertTrue(pass, pass.contains("\\\"isSuccess\\\":true") && pass.contains("imgUrl"));
        face.delete();
        web.appView.getPluginManager().exec("MideaFinance", "bioassayLoginPay", "live2", "[]");
        String fail = live("live2");
        // Without the picture the reply has isSuccess false and errCode -1.
        assertTrue(fail, fail.contains("\\\"isSuccess\\\":false") && fail.contains("\\\"errCode\\\":\\\"-1\\\""));

        // bank card: the scan screen reads the card the OCR stand-in shows, the page gets its JSON
        dalravex.bankcard.BankManager.showCard(Bitmap.createBitmap(300, 190, Bitmap.Config.ARGB_8888),
                "Bank A", "Gold Card", "Debit", "6222 0000 1111 2222");
        // The scan screen is started asynchronously, so the looper is idled until it appears.
        web.appView.getPluginManager().exec("MideaFinance", "discernBank", "bank1", "[]");
        assertTrue(StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(web).peekNextStartedActivity() != null;
        }));
        Intent toBank = shadowOf(web).getNextStartedActivity();
        Activity bank = Robolectric.buildActivity(com.branoro.web.finace.identification.BankMainActivity.class, toBank).setup().get();
        // The bank screen reads the card and finishes by itself; its result is then handed back to
        // the web screen.
        assertTrue(StandIns.await(bank::isFinishing));
        shadowOf(web).receiveResult(toBank, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertTrue(answer("bank1").contains("6222 0000 1111 2222"));

        // Both calls succeed without arguments beyond an empty JSON string.
        assertTrue(exec("MideaFinance", "getUpdateAppTask", "[]").contains(",true,1,"));
        assertTrue(exec("MideaFinance", "uploadUserActionData", "[\"{}\"]").contains(",true,1,"));
    }

    /** Runs the liveness screen the plug-in started and gives the page's answer. */
    private String live(String id) throws Exception {
        // Waits for the liveness screen to start and checks that its comprehensive_set bundle
        // turns sound off; the getBoolean default of true makes a missing key fail too. Builds the
        // detector through setup and hands its result back to the web screen. Then it waits for
        // the reply for id.
        assertTrue(StandIns.await(() -> {
            ShadowLooper.idleMainLooper();
            return shadowOf(web).peekNextStartedActivity() != null;
        }));
        Intent start = shadowOf(web).getNextStartedActivity();
        assertEquals(false, start.getBundleExtra("comprehensive_set").getBoolean("openSound", true));
        Activity detector = Robolectric.buildActivity(com.livedetect.LiveDetectActivity.class, start).setup().get();
        shadowOf(web).receiveResult(start, shadowOf(detector).getResultCode(), shadowOf(detector).getResultIntent());
        return answer(id);
    }
}
