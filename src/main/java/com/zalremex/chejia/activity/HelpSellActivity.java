/*
 * Collects and submits the help-sell form, or, when _TYPE is 0, the shorter help-buy request form.
 * onIntentLoaded takes the chosen car and its display name from HelpSellStartActivity along with
 * the type. initListeners hides the car, date, mileage and process rows for buying. loadData fills
 * in known values and builds the city and date pickers, whose listeners receive this activity.
 * submitSale validates the fields in screen order, sends the user to login if needed and starts an
 * AsyncRequestTask; onDataReceived then opens HelpResultActivity with the same type.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarBrandBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.CarDatePicker;
import com.zalremex.chejia.view.CityPickerPopup;
import com.zalremex.chejia.view.ToastPopup;

/**
 * 帮卖车第二步
 * 必填信息输入页
 * _TYPE 0: 帮买车的求购信息页 (只有城市、意向价格、姓名、手机号、描述)
 */
public class HelpSellActivity extends BaseActivity{

    TextView cityText, dateText;
    private TextView carText;
    private EditText priceEdit, milesEdit, nameEdit, phoneEdit, descEdit;
    /**
     * Display name of the chosen car, carried as the intent action rather than as an extra.
     */
    private String carAction;
    private CarBrandBean carBrand;
    private CityPickerPopup cityPicker;
    private CarDatePicker datePicker;
    /**
     * Sent by submitSale as the city code and the licence date; this class reads them but never
     * assigns them.
     */
    protected String cityCode;
    protected String licenseDate;
    /**
     * Filled field by field by submitSale as each check passes.
     */
    private String priceText, milesText, nameText, phoneText;
    private int type; // 1 帮卖, 0 帮买, as HelpResultActivity's _TYPE

    @Override
    public void initViews() {
        setContentView(R.layout.help_sell_car);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        carBrand = (CarBrandBean) intent.getSerializableExtra(AppConfig.carMsgType);
        carAction = intent.getAction();
        // Defaults to 1, the sell form, so HelpSellStartActivity need not pass it.
        type = intent.getIntExtra("_TYPE", 1);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.help_sell_car_layout).setOnClickListener(this); // 车型布局

        carText = (TextView) findViewById(R.id.sell_car_text); // 车型text

        cityText = (TextView) findViewById(R.id.help_sell_city_text); // 城市text
        findViewById(R.id.help_sell_city_layout).setOnClickListener(this); // 城市布局

        dateText = (TextView) findViewById(R.id.help_sell_date_text); // 时间text
        findViewById(R.id.help_sell_date_layout).setOnClickListener(this); // 时间布局

        findViewById(R.id.help_sell_price_layout).setOnClickListener(this); // 价格布局
        priceEdit = (EditText) findViewById(R.id.help_sell_price_text); // 价格text
        milesEdit = (EditText) findViewById(R.id.help_sell_miles_text); // 里程text
        findViewById(R.id.help_sell_miles_layout).setOnClickListener(this); // 里程布局

        findViewById(R.id.help_sell_name_layout).setOnClickListener(this); // 姓名布局
        findViewById(R.id.help_sell_phone_layout).setOnClickListener(this); // 手机号布局
        nameEdit = (EditText) findViewById(R.id.help_sell_name_text); // 姓名text
        phoneEdit = (EditText) findViewById(R.id.help_sell_phone_text); // 手机号text

        findViewById(R.id.sell_commit).setOnClickListener(this); // 提交

        descEdit = (EditText) findViewById(R.id.help_sell_des_text); // 描述text
        findViewById(R.id.help_sell_introduction).setOnClickListener(this); // 流程

        if (type == 0) { // 帮买车: reportBuy takes no car, date or mileage
            ((TextView) findViewById(R.id.header_title_text)).setText("帮买车");
            findViewById(R.id.help_sell_car_layout).setVisibility(View.GONE);
            findViewById(R.id.help_sell_date_layout).setVisibility(View.GONE);
            findViewById(R.id.help_sell_miles_layout).setVisibility(View.GONE);
            findViewById(R.id.help_sell_introduction).setVisibility(View.GONE);
        }
    }

    @Override
    public void loadData() {
        showCarName();   // 加载首页传送过来的数据
        prefillPhone();   // 加载其他数据
        initCityPicker();   // 加载城市PopupWindow
        initDatePicker();   // 加载时间PopupWindow

    }

    private void showCarName() {
        // The name is shown only when a car object came with it.
        if (carBrand != null) {
            carText.setText(carAction);
        }
    }

    private void prefillPhone() {
        if(SessionManager.isUserValid()) {
            // Prefills the logged-in user's phone number; the field stays editable.
            phoneEdit.setText(SessionManager.getUserInfo().getPn());
        }
    }

    private void initDatePicker() {
        datePicker = new CarDatePicker(this);
        datePicker.setOnDateSelectedListener(new HelpSellDateListener(this));
    }

    private void initCityPicker() {
        cityPicker  = new CityPickerPopup(this);
        cityPicker.setOnCityPickedListener(new HelpSellPickerListener(this));
    }

    @Override
    public void onViewClicked(int id) {
        switch (id) {
            case R.id.help_sell_car_layout: // 车型
                Intent intent = new Intent(this, CarBrandFilterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Request code 10 is the one onActivityResult checks. REORDER_TO_FRONT brings an
                // already running picker to the front instead of stacking a new one.
                startActivityForResult(intent, 10);
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
                break;

            case R.id.help_sell_city_layout: // 城市
                cityPicker.loadAndShow();
                break;
            case R.id.help_sell_date_layout: // 时间
                datePicker.showDatePicker(carBrand);
                break;

            case R.id.help_sell_introduction: // 帮卖车流程
                startActivity(new Intent(this, HelpSellIntroductionActivity.class));
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.still);
                break;

            case R.id.sell_commit: // 提交
                submitSale();
                break;
        }

    }

    public void showMessage(String msg) {
        ToastPopup toast = new ToastPopup(self);
        toast.setMessage(msg);
        toast.show();
    }

    /**
     * Checks run in screen order and stop at the first failure with a single popup, so each tap
     * reports at most one problem. Car, date and mileage are checked only for selling, and the
     * description only for buying.
     */
    private void submitSale() {
        // 车型
        String car = carText.getText().toString();
        if (type == 1 && TextUtils.isEmpty(car)) {
            showMessage("请选择车型");
            return;
        }

        // 城市
        String city = cityText.getText().toString();
        if (TextUtils.isEmpty(city)) {
            showMessage(type == 1 ? "请选择上牌地点" : "请选择城市");
            return;
        }

        // 时间
        String date = dateText.getText().toString();
        if (type == 1 && TextUtils.isEmpty(date)) {
            showMessage("请选择首次上牌时间");
            return;
        }

        // 预售价格
        priceText = priceEdit.getText().toString();
        if (TextUtils.isEmpty(priceText)) {
            showMessage(type == 1 ? "请输入预售价格" : "请输入意向价格");
            return;
        }
        // Example: "0" or "-5" parses to a value not above zero and is rejected, while "12.5"
        // passes. The entered text, not the parsed number, is what gets sent.
        double price = CommonUtils.parseDoubleSafe(priceText);
        if(price <= 0) {
            showMessage(type == 1 ? "请输入正确的预售价格" : "请输入正确的意向价格");
            return;
        }

        // 行驶里程
        milesText = milesEdit.getText().toString();
        if (type == 1 && TextUtils.isEmpty(milesText)) {
            showMessage("请输入行使里程");
            return;
        }
        if(type == 1 && CommonUtils.parseDoubleSafe(milesText) <= 0) {
            showMessage("请输入正确的行驶里程");
            return;
        }

        // 姓名
        nameText = nameEdit.getText().toString();
        if (TextUtils.isEmpty(nameText)) {
            showMessage("请输入您的姓名");
            return;
        }

        // 手机
        phoneText = phoneEdit.getText().toString();
        // Only the length is checked: "1380013800" has 10 characters and fails, while any 11
        // characters pass.
        if (TextUtils.isEmpty(phoneText) || phoneText.length() != 11) {
            showMessage("请输入11位的手机号码");
            return;
        }

        // 求购描述: the only place the wanted car is named
        String desText = descEdit.getText().toString();
        if (type == 0 && TextUtils.isEmpty(desText)) {
            showMessage("请描述您想买的车");
            return;
        }

        // 跳到登陆页面
        if(!SessionManager.isUserValid()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("_EXTRA", phoneText);
            startActivity(intent);
            return;
        }

        // 发布
        if (type == 0) { // 求购, in reportBuy's order
            // Sends five arguments under the tag buyCar: city code, price, name, phone and
            // description. Returning here keeps the sell request from also running.
            new AsyncRequestTask(this, "buyCar", true).execute(cityCode, priceText, nameText, phoneText, desText);
            return;
        }
        // Sends eight arguments under the tag sellCar, in the commented order. carBrand must be
        // set by this point, since its id is read.
        new AsyncRequestTask(this, "sellCar", true).execute(
                carBrand.id + "", // 车款id
                cityCode, // 上牌地点编码
                licenseDate, // 上牌时间
                priceText, // 预售价格
                milesText, // 行驶里程
                nameText, // 姓名
                phoneText, // 手机号码
                desText); // 描述
    }

    /**
     * On success, opens the result page with this form's type (1 sell, 0 buy) and posts
     * HelpSellFinishRunnable after 1000 ms.
     */
    @Override
    public void onDataReceived(BaseGsonBean bean, String requestTag) {
        showToast("发布成功!");
        Intent intent = new Intent(this, HelpResultActivity.class);
        intent.putExtra("_TYPE", type);
        startActivity(intent);
        new Handler().postDelayed(new HelpSellFinishRunnable(this), 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the car picker's request code 10 with RESULT_OK is handled. The data then carries
        // the car object, and its display name as the action, which replace any earlier choice.
        if(resultCode == RESULT_OK && requestCode == 10) {
            carBrand = (CarBrandBean) data.getSerializableExtra(AppConfig.carMsgType);
            carText.setText(data.getAction());
        }
    }
}
