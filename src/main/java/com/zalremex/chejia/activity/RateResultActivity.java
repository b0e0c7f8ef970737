/*
 * Shows a car valuation result passed in through the intent, then fetches and lists recent sale
 * records for the same car. onIntentLoaded reads the serialized RateResult and rewrites its city,
 * car name and date fields for display. initListeners inflates a header view whose widgets sit
 * above the history ListView. loadData fills that header, starts the "getRateCarHistory" request
 * and shows the loading state. The reply arrives in onDataReceived or onRequestError, which switch
 * the header's load area to the list, empty or error state, using the items field and adapter that
 * loadData set up.
 */
package com.zalremex.chejia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateDetailParam;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.RateResultCarSellHistory;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.CenteredImageSpan;
import com.zalremex.chejia.view.PriceCursorView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RateResultActivity extends BaseActivity {

    /**
     * Null when the intent carried no RateResult; loadData then fills nothing and sends no
     * request.
     */
    RateResult rateResult;
    private ListView historyList;
    private RadioGroup radioGroup;
    private View loadWrapper;
    private View errorView;
    private View emptyView;

    private View priceLayout;
    private TextView newPriceText;
    private TextView dealPriceText;
    private TextView nameText;
    private TextView dateMilesText;
    private TextView rateText;

    PriceCursorView priceCursor;

    /**
     * Copied from the raw result before formatting; written to sharePrice when the sell button is
     * clicked.
     */
    protected float price;
    /**
     * True when the intent's "_TYPE" extra is 1; in that case the more, detail and sell buttons
     * are hidden.
     */
    private boolean isSellMode;

    private View loadingView;

    private TextView lightText;
    /**
     * Adapter for the sale history rows; position 0 is the column header row that onDataReceived
     * inserts.
     */
    static class SaleHistoryAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        /**
         * Starts empty, so getCount returns 0 before any data arrives; a null list passed to the
         * constructor keeps this empty list.
         */
        private List<RateResultCarSellHistory> items = new ArrayList<RateResultCarSellHistory>();
        private Context context;

        public SaleHistoryAdapter(Context context, List<RateResultCarSellHistory> list){
            inflater = LayoutInflater.from(context);
            this.context = context;
            if(list != null)
                items = list;
        }

        /**
         * A null argument resets to a new empty list instead of keeping the previous rows, and the
         * list is then told to redraw.
         */
        public void setItems(List<RateResultCarSellHistory> list){
            if(list != null)
                items = list;
            else items = new ArrayList<RateResultCarSellHistory>();
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call rather than reusing convertView, so each position
            // gets fresh views.
            convertView = inflater.inflate(R.layout.item_list_rate_result_sale_history, null);
            bindItem(convertView, items.get(position), position);
            return convertView;
        }

        private void bindItem(View convertView,
                RateResultCarSellHistory item, int position) {
            TextView cityText = (TextView) convertView.findViewById(R.id.item_city);
            TextView priceText = (TextView) convertView.findViewById(R.id.item_price);
            TextView timeText = (TextView) convertView.findViewById(R.id.item_time);
            ImageView iconImage = (ImageView) convertView.findViewById(R.id.item_icon);
            TextView channelText = (TextView) convertView.findViewById(R.id.item_channel);
            channelText.setText(item.getChannel());
            cityText.setText(item.getCity());
            priceText.setText(item.getPrice());
            timeText.setText(item.getTime());

            // Auction records get the hammer icon and all other records get the coin icon.
            if(item.isPaimai()){
                iconImage.setImageResource(R.drawable.icon_hammer);
            }else{
                iconImage.setImageResource(R.drawable.icon_coin);
            }
            // The first row is the header row, so its icon is hidden, its price text comes from
            // getRealPrice and it uses the color_a6 color.
            if(position == 0){
                iconImage.setVisibility(View.INVISIBLE);
                priceText.setText(item.getRealPrice());
                priceText.setTextColor(context.getResources().getColor(R.color.color_a6));
            }
        }
    }

    public static void formatRateResult(RateResult result){
        try {
            // Changes the result in place. Empty city and car names are looked up by ID through
            // AppDbUtils. Any exception, such as a null date field or a date with only one part,
            // is printed and stops the remaining steps, leaving the later fields as they were.
            if(TextUtils.isEmpty(result.city))
                result.city = AppDbUtils.getFullCityName(result.cityID);

            if(TextUtils.isEmpty(result.car))
                result.car = AppDbUtils.getCarModelFullName(result.carID);
            // A value of the form Y/M becomes Y年M月, and a three-part Y/M/D also gets D日 appended.
            if(result.shangpan_time.contains("/")){
                String[] args = result.shangpan_time.split("/");
                String time = ""+args[0]+"年"+args[1]+"月";
                if(args.length>2){
                    time += args[2]+"日";
                }
                result.shangpan_time = time;
            }
            // A three-part Y-M-D becomes Y年M月D日, and the Y年 prefix is removed when Y is the
            // current year, leaving only month and day. A two-part Y-M keeps its year.
            if(result.rateDate.contains("-")){
                String[] args = result.rateDate.split("-");
                String time = ""+args[0]+"年"+args[1]+"月";
                if(args.length>2){
                    time += args[2]+"日";
                    time = time.replace(""+Calendar.getInstance().get(Calendar.YEAR)+"年", "");
                }
                result.rateDate = time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**load initial data if needed
     *
     * @param intent if call from other Activity, get the intent and retrieve data loaded from intent extras
     */
    @Override
    public void onIntentLoaded(Intent intent) {
        // The same key, AppConfig.carMsgType, later carries the result on to SellShareActivity.
        rateResult = (RateResult) intent.getSerializableExtra(AppConfig.carMsgType);
        if(rateResult != null){
            // Read before formatRateResult runs, so it holds the unformatted value.
            price = rateResult.price;
            formatRateResult(rateResult);
        }
        int type = intent.getIntExtra("_TYPE", 0);
        isSellMode = type == 1;
    }

    /**Initialize view layout
     *
     */
    @Override
    public void initViews() {
        setContentView(R.layout.rate_result);
    }

    /**set listeners to UI elements
     *
     */
    @Override
    public void initListeners() {
        // The header is inflated here but only attached to the list at the end of this method;
        // loadData and the show methods use the widgets found in it.
        View headerView = getLayoutInflater().inflate(R.layout.header_rate_result, null);
        lightText = (TextView) headerView.findViewById(R.id.result_light);
        dealPriceText = (TextView) headerView.findViewById(R.id.rate_result_price_deal_new_car);
        newPriceText = (TextView) headerView.findViewById(R.id.rate_result_price_guid_new_car);
        loadWrapper = headerView.findViewById(R.id.load_wrapper);
        loadingView = headerView.findViewById(R.id.loading);
        emptyView = headerView.findViewById(R.id.empty);
        errorView = headerView.findViewById(R.id.load_error);
        priceCursor = (PriceCursorView) headerView.findViewById(R.id.rate_result_price_range);
        nameText = (TextView) headerView.findViewById(R.id.rate_result_name);
        dateMilesText = (TextView) headerView.findViewById(R.id.rate_result_date_miles);
        radioGroup = (RadioGroup) headerView.findViewById(R.id.rate_result_radio);
        // The sell, detail and more buttons live in the activity layout, while the correct button
        // lives in the header.
        findViewById(R.id.rate_result_sell).setOnClickListener(this);
        headerView.findViewById(R.id.rate_result_correct).setOnClickListener(this);
        findViewById(R.id.result_detail_rate).setOnClickListener(this);
        findViewById(R.id.rate_result_more).setOnClickListener(this);

        rateText = (TextView) headerView.findViewById(R.id.rate_text);
        priceLayout = headerView.findViewById(R.id.rate_result_price_layout);
        // The height is the screen width minus 20 density-scaled pixels, times a fixed ratio. A
        // 1080 px screen at density 3 gives (1080 - 60) * 0.28176 ≈ 287 px.
        priceLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (((ScreenInfo.widthPixels - 20*ScreenInfo.density)*0.2817622950819672))));

        // Depends on onIntentLoaded having already set isSellMode.
        if(isSellMode){
            findViewById(R.id.rate_result_more).setVisibility(View.GONE);
            findViewById(R.id.result_detail_rate).setVisibility(View.GONE);
            findViewById(R.id.rate_result_sell).setVisibility(View.GONE);
        }
        historyList = (ListView) findViewById(R.id.rate_history_list);
        historyList.addHeaderView(headerView);

    }


    /**
     * onDataReceived replaces this with the server list; the adapter is first built on this
     * initial empty list.
     */
    private List<RateResultCarSellHistory> items = new ArrayList<RateResultCarSellHistory>();
    private SaleHistoryAdapter adapter;
    /**Load data onto views, if needed, use async task to fetch data*/
    @Override
    public void loadData() {
        if(rateResult != null){
            rateText.setText(rateResult.rateDate);
            newPriceText.setText(rateResult.getNewPrice());
            dealPriceText.setText(rateResult.getDealPrice());
            // PriceCursorView receives, in this order, the low price, the result price, the high
            // price, the result price again and the new-car price.
            priceCursor.setPrices(rateResult.poor, rateResult.price, rateResult.better, rateResult.price, rateResult.new_price);
            nameText.setText(rateResult.car);

            try {
                // Wrapped in try because has_run is trimmed and would throw if it were null; on
                // failure the text is left unset.
                dateMilesText.setText("上牌时间:"+rateResult.shangpan_time+"\n"+rateResult.has_run.trim()+"万公里|"+rateResult.city);
            } catch (Exception e) {
                e.printStackTrace();
            }

            displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.sub_default_img)
            .showImageForEmptyUri(R.drawable.sub_default_img)
            .showImageOnFail(R.drawable.sub_default_img)
            .cacheOnDisk(true)
            .build();
            imageLoader.displayImage(rateResult.photo, (ImageView)findViewById(R.id.rate_result_img), displayOptions);
            // The listener is attached before check(R.id.r2), so the initial selection reaches it.
            radioGroup.setOnCheckedChangeListener(new RateResultCheckListener(this));
            adapter = new SaleHistoryAdapter(this, items);
            historyList.setAdapter(adapter);
            radioGroup.check(R.id.r2);
            showHighlights();
            String cityId = rateResult.cityID+"";
            // The outcome comes back through onDataReceived or onRequestError under the method
            // name "getRateCarHistory"; the loading state is shown right after the request starts.
            new AsyncRequestTask(this, "getRateCarHistory", false)
            .execute(rateResult.carID, cityId, rateResult.has_run, rateResult.getShaPai(), rateResult.id);
            showLoading();

        }
    }

    /**
     * Builds the highlight line from a comma-separated string. When that string is empty nothing
     * is set and lightText keeps the visibility it has in the layout.
     */
    private void showHighlights(){
        String light = rateResult.getLightInfo();
        if(!TextUtils.isEmpty(light)){
            String[] lightString = light.split(",");
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < lightString.length; i++){
                // Each entry is preceded by a "[right]" marker, which later gets an icon span, and
                // is followed by four spaces.
                sb.append("[right]"+lightString[i]+"    ");
            }
            Drawable drawable = getResources().getDrawable(R.drawable.icon_small_right);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            lightText.setVisibility(View.VISIBLE);
            // For light info "A,B" the text is the five-character label, three spaces, then
            // "[right]A    [right]B    ", so the first marker starts at index 8.
            String allText = "亮点配置：   "+ sb.toString();
            SpannableString msp = new SpannableString(allText);
            int textSize = (int) getResources().getDimension(R.dimen.text_28);
            msp.setSpan(new AbsoluteSizeSpan(textSize), 0, allText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Indexes 0 to 5 cover exactly the five label characters; everything after them gets
            // color_78.
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_a6)), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_78)), 5, allText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // replace every "[right]" marker with the icon
            int position = allText.indexOf("[right]", 0);
            // Each marker's seven characters get one CenteredImageSpan. The search restarts just
            // past the marker, so markers are handled left to right until indexOf returns -1.
            while(position != -1){
                int start = position+"[right]".length();
                msp.setSpan(new CenteredImageSpan(drawable), position, start,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                position = allText.indexOf("[right]", start);
            }
            lightText.setText(msp);
        }
    }

    /**called when user clicked on any views with click listener
     * @param id id of the view that is clicked
     */
    @Override
    public void onViewClicked(int id) {
        // Every case reads rateResult, so these buttons expect the intent to have carried a
        // result.
        Intent intent;
        switch (id) {
            case R.id.rate_result_correct:
                intent = new Intent(this, CorrectPriceActivity.class);
                intent.putExtra("_EXTRA", rateResult.id);
                startActivity(intent);
                break;
            case R.id.rate_result_more:
                intent = new Intent(this, ChooseBuySellActivity.class);
                // FLAG_ACTIVITY_NO_HISTORY keeps the chooser out of the back stack once the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra("_TYPE", 1);
                startActivity(intent);
                break;
            case R.id.result_detail_rate:
                intent = new Intent(this, RateDetailStepsActivity.class);
                // Only rate_id comes from the result; the insure date, inspection date and price
                // are sent as empty strings.
                RateDetailParam param = new RateDetailParam();
                param.rate_id = rateResult.id;
                param.insure_date = "";
                param.inspec_date = "";
                param.price = "";
                intent.putExtra("_EXTRA", param);
                intent.putExtra(AppConfig.carMsgType, rateResult.car);
                startActivity(intent);
                break;
            case R.id.rate_result_sell:
                com.c.a.f.a(this, "SELL_SHARE_CIRCLE");
                intent = new Intent();
                intent.setClass(this, SellShareActivity.class);
                // The price captured in onIntentLoaded is attached before the whole result is
                // passed on.
                rateResult.sharePrice = price;
                intent.putExtra(AppConfig.carMsgType, rateResult);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**called when async request finished successfully
     *
     * @param object subclass of {@link BaseGsonBean}, handled differently based on method executed
     * @param methodName method that is executed
     */
    @Override
    public void onDataReceived(BaseGsonBean object, String methodName) {
        super.onDataReceived(object, methodName);

        if("getRateCarHistory".equals(methodName)){
            // Replaces the items field; the adapter keeps showing its previous list until
            // showHistory hands this one over.
            items = (ArrayList<RateResultCarSellHistory>) object.data;
            if(items != null && items.size() != 0){
                // A header row built from column labels is inserted at index 0, which bindItem
                // renders in its special way.
                RateResultCarSellHistory head = new RateResultCarSellHistory();
                head.area = "地点";
                head.price = "成交价";
                head.src = "成交渠道";
                head.time = "成交时间";
                items.add(0, head);
                showHistory();
            }else{
                // A null or empty response shows the empty view and leaves the list as it was.
                showEmpty();
            }
        }
    }

    /**called when async request stops with error
     *
     * @param methodName method that is executed
     * @param exception error message
     */
    @Override
    public void onRequestError(String methodName, String exception) {
        super.onRequestError(methodName, exception);
        if("getRateCarHistory".equals(methodName)){
            showLoadError();
        }
    }

    /**
     * The show methods switch the header's load area. loadWrapper stays visible for the loading,
     * error and empty states and is hidden only when the history is shown.
     */
    private void showLoading(){
        loadWrapper.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The loading view becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void showLoadError(){
        loadWrapper.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }

    private void showEmpty(){
        loadWrapper.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showHistory(){
        loadWrapper.setVisibility(View.GONE);
        adapter.setItems(items);
    }


}
