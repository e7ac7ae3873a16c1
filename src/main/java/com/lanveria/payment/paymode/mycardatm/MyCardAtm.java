/*
 * Builds a MyCard ATM payment panel with two grids: toggle buttons for the goods of the current
 * coin type, and a grid of fixed ATM entries. Goods arrive through onCallback or are refiltered by
 * setFilter. Both store the filtered list in partGoodParam and reset the selection through
 * updateList. Checking a toggle records its position in mzIndex and redraws the goods grid so that
 * only the button at mzIndex shows as checked. Tapping an ATM entry takes the selected good's
 * parameter map, adds that entry's name, and passes it to LanveriaPayUtil.payDirectly with the
 * MYCARD_ATM pay model and this object.
 */
package com.lanveria.payment.paymode.mycardatm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanveria.payment.R;
import com.lanveria.payment.goods.Goods;
import com.lanveria.payment.model.PayModelEnum;
import com.lanveria.payment.pay.interfaces.ByPayCallback;
import com.lanveria.payment.util.BDebug;
import com.lanveria.payment.util.LanveriaPayUtil;
import com.lanveria.payment.view.LanveriaPayDView;
import com.lanveria.payment.view.DynamicInflateView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCardAtm extends DynamicInflateView {

    private GridView gridView;
    private Activity context;
    private truemoneyAdapter adapter;
    private List<Goods> goodParam;
    public String order_url = "";
    public String errorMsg = "";
    private List<Goods> partGoodParam; // 过滤后的goodParam
    /**
     * Used both to filter goods and to pick the coin amount each button shows: 1 shows Lanveria
     * coins, any other value shows game coins.
     */
    private int curCoinType = 0;
    /**
     * Position in partGoodParam of the selected good; updateList resets it to 0, so the first good
     * is preselected.
     */
    private int mzIndex = 0;
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            // The position is parsed from the tag set in truemoneyAdapter.getView. Unchecking
            // leaves mzIndex as it is, and the redraw checks that button again.
            if (isChecked) {
                mzIndex = Integer.valueOf(buttonView.getTag(
                        R.id.mianzhiButton).toString());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };
    /**
     * Read in parallel by grid position: values are displayed and names are submitted, so both
     * arrays must keep the same length.
     */
    private final static  String[] atmArrayValues = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    private final static String[] atmArrayNames = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    private GridView atmGridView;
    private atmAdapter atmadapter;
    
    public MyCardAtm(Activity context, int resId,
            ByPayCallback mLanveriaPayResultCallback,
            int coidType) {
        super(context, resId, mLanveriaPayResultCallback);
        this.context = context;
        this.curCoinType = coidType;
        // initUI reads the inherited content view, so it runs only after the superclass
        // constructor.
        mzIndex = 0;
        initUI();
        setListener();
    }

    // 初始化界面
    @Override
    public void initUI() {
        gridView = (GridView) content.findViewById(R.id.gridView1);
        // A zero-colour drawable is transparent, hiding the default press highlight; the toggle
        // buttons show the selection instead.
        gridView.setSelector(new ColorDrawable(0));
        // Starts empty. Since getCount reads partGoodParam, the grid shows nothing until goods
        // arrive.
        adapter = new truemoneyAdapter(context,
                new ArrayList<Goods>());
        gridView.setAdapter(adapter);
        
        atmGridView = (GridView) content.findViewById(R.id.gridView2);
        atmGridView.setSelector(new ColorDrawable(0));
        atmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
		        BDebug.i("", "" + atmArrayValues[position]);
		        // The name at the tapped position, not the displayed value, is what gets
		        // submitted.
		        submitFunc(atmArrayNames[position]);
			}
		});
        atmadapter = new atmAdapter(context, atmArrayValues);
        atmGridView.setAdapter(atmadapter);
    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {
    }

    /**
     * 初始化支付数据
     */
    private void submitFunc(String VA_ID) {
        // Does nothing before goods arrive or when the index is out of range, e.g. three goods
        // with mzIndex 3.
        if (partGoodParam != null && mzIndex < partGoodParam.size()) {
            Goods mGood = partGoodParam.get(mzIndex);
            HashMap<String, String> param = mGood.getParameterMap();
            param.put("", VA_ID);
            LanveriaPayUtil.payDirectly(context, param,
                    PayModelEnum.getModelByPmode(PayModelEnum.MYCARD_ATM.pmode),
                    this);
        }
    }

    @Override
    public void onCallback(List<Goods> param) {
        this.goodParam = param;
        // goodParam keeps the full list so setFilter can refilter without a new callback.
        this.partGoodParam = LanveriaPayDView.filterGoodList(goodParam,
                this.curCoinType);
        updateList();
    }

    @Override
    public void changeType(int index) {
    }

    /**
     * 刷新
     */
    public void setFilter(int filterIndex) {
        this.curCoinType = filterIndex;
        this.partGoodParam = LanveriaPayDView.filterGoodList(goodParam,
                filterIndex);
        updateList();
    }

    /**
     * 更新列表内容
     */
    private synchronized void updateList() {
        // Any list change drops the selection back to the first item.
        this.mzIndex = 0;

        // For an empty or missing list the adapter is only redrawn; getCount then returns 0, so
        // the grid empties while the adapter's own list is left untouched.
        if (partGoodParam == null || partGoodParam.size() == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }

        if (adapter == null ) {
            adapter = new truemoneyAdapter(
                    context, partGoodParam);
            adapter.setNotifyOnChange(false);
        } else {
            // The adapter's list is refilled item by item and redrawn once. getItem reads this
            // copy while getCount reads partGoodParam, so the two must hold the same goods.
            adapter.clear();
            for (Goods acc : partGoodParam) {
                adapter.add(acc);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * getView reads atmArrayValues directly, so the array passed to the constructor only sets the
     * item count.
     */
    public class atmAdapter extends ArrayAdapter<String> {
        private LayoutInflater inflater;

        public atmAdapter(Context context, String[] atmValues) {
            super(context, R.layout.single_textview_item, atmValues);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /* (non-Javadoc)
         * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ATMVIEW hisHoder;
            if (convertView == null) {
                hisHoder = new ATMVIEW();
                convertView = inflater.inflate(R.layout.single_textview_item,
                        null);
                hisHoder.showValueTv = (TextView) convertView
                        .findViewById(R.id.showValueTv);
                // The holder is stored under the layout id as tag key, leaving the view's plain
                // tag free.
                convertView.setTag(R.layout.single_textview_item, hisHoder);
            } else {
                hisHoder = (ATMVIEW) convertView
                        .getTag(R.layout.single_textview_item);
            }
            hisHoder.showValueTv.setText(atmArrayValues[position]);
            return convertView;
        }
    }
    private class ATMVIEW {
    	TextView showValueTv;
    }

    /**
     * Draws each good as a toggle button whose checked state follows mzIndex and whose label is
     * the price and coin amount.
     */
    public class truemoneyAdapter extends ArrayAdapter<Goods> {
        private LayoutInflater inflater;
        private Resources mResources;
        private DecimalFormat df;
        private Goods mGoodContents;
        private String coinDescStr;

        public truemoneyAdapter(Context context, List<Goods> objects) {
            super(context, R.layout.good_grid_item, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mResources = context.getResources();
            df = new DecimalFormat("");
        }

        /**
         * The count comes from partGoodParam rather than the adapter's internal list; updateList
         * keeps the two in step.
         */
        public int getCount() {
            return partGoodParam == null ? 0 : partGoodParam.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HisHolder hisHoder;
            if (convertView == null) {
                hisHoder = new HisHolder();
                convertView = inflater.inflate(
                        context.getApplication().getResources()
                                .getLayout(R.layout.good_grid_item), null);
                hisHoder.itemToggleButton = (ToggleButton) convertView
                        .findViewById(R.id.mianzhiButton);
                hisHoder.itemToggleButton
                        .setOnCheckedChangeListener(mOnCheckedChangeListener);
                convertView.setTag(R.layout.good_grid_item, hisHoder);
            } else {
                hisHoder = (HisHolder) convertView
                        .getTag(R.layout.good_grid_item);
            }
            mGoodContents = getItem(position);
            // The position is stored as a string tag for the checked listener to parse back; it is
            // set on every bind because views are recycled.
            hisHoder.itemToggleButton.setTag(R.id.mianzhiButton, position
                    + "");
            // The listener is already attached, so a change of checked state here also calls it,
            // which requests another redraw.
            if (position == mzIndex) {
                hisHoder.itemToggleButton.setChecked(true);
            } else {
                hisHoder.itemToggleButton.setChecked(false);
            }
            // The format string takes the price first and the formatted coin count second.
            coinDescStr = mResources
                    .getString(R.string.pay_mycard_a_game_coin_desc);
            // Coin type 1 shows the Lanveria coin amount; any other type shows the game coin
            // amount.
            if (curCoinType == 1) {
                coinDescStr = String.format(coinDescStr,
                        mGoodContents.getBPrice(),
                        df.format(mGoodContents.getBLanveriaCoins()));
            } else {
                coinDescStr = String.format(coinDescStr,
                        mGoodContents.getBPrice(),
                        df.format(mGoodContents.getBGameCoins()));
            }
            hisHoder.itemToggleButton.setText(coinDescStr);
            return convertView;
        }
    }

    private class HisHolder {
        ToggleButton itemToggleButton;
    }
}
