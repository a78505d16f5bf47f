/*
 * Binds a list of order lines to rows where each unit of a line (its qty, with 0 counted as 1)
 * gets an in/out barcode pair and four picture slots, and gathers that input for checking and
 * submission. Row data lives in lists, while per-unit input lives in mData, a two-level map from
 * the line position string to a map keyed "position_unit" (for example "2_3" is unit 3 of the
 * third row). getView moves barcodes and pictures that came with a row into those unit entries,
 * text watchers write edits into them, and clicks are forwarded to the supplied Handler as
 * messages carrying the unit key. checkSubMitData, getSubMitData, NewgetSubMitData and
 * InitImgDatas read mData and the flag field that getView sets, so their results depend on rows
 * having been bound first.
 */
package com.tw.ixlaren.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tw.ixlaren.R;
import com.tw.ixlaren.controls.BitmapCache;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.data.TWUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The setters only store values; they take effect on the next bind or check and never refresh the
 * list themselves.
 */
public class TiaoXingMaAdapter extends BaseAdapter {
    /**
     * Order line records; each supplies itemname, qty and flage, plus optional barcodes and
     * pictures that getView moves out of it into mData.
     */
    List<TWDataInfo> lists = null;
    /**
     * Line position as a string maps to a TWDataInfo whose keys are "position_unit" and whose
     * values hold that unit's barcodes, pictures and uploadN markers.
     */
    TWDataInfo mData = null;
    /**
     * Unit entries with a picture still to upload; rebuilt by InitImgDatas and read by
     * getUpLoadImag, which needs it to be non-null.
     */
    ArrayList<TWDataInfo> mImgs = null;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    Handler handler;
    Context mContext;
    LayoutInflater fInflater;

    /**
     * Template whose {0} is replaced by the 1-based row number to form each row title.
     */
    String titleName;

    String preLine;
    /**
     * Message templates for checkSubMitData; most take the 1-based line number in {0}, while
     * confrimStr2 takes the unit number in {1}.
     */
    String confrimStr;
    String confrimStr2;

    String confrimStr3;
    String confrimStr4;
    String confrimStr5;
    String confrimStr6;
    String confrimStr7;
    String confrimStr8;

    /**
     * When set, the click listener and both text watchers ignore all input, so the list becomes
     * view-only.
     */
    boolean isRead = false;
    /**
     * Makes checkSubMitData require the code picture instead of the install picture as the first
     * picture of each unit.
     */
    boolean  isWX = false;

    final int minCodeLenth = 6;

    /**
     * Copied from the flage value of the row most recently bound in getView; the string "false"
     * turns on barcode entry, barcode checks and barcode output in the submit builders.
     */
    String flag = "";

    /**
     * When 1, checkSubMitData also requires the buy picture of every unit.
     */
    int hasparts = 0;
    /**
     * When 1, checkSubMitData skips all picture requirements.
     */
    int companyfinishpicflag = 0;

    /**
     * When 1, getView shows the per-row edit text that sends message 210.
     */
    int appupdateitem = 0;
    /**
     * Views of one list row, cached in the row's tag so a recycled row skips the lookups.
     */
    class Holder {
        public RelativeLayout order_item;
        public TextView name;
        public TextView myorder_goorder_tiaoxingma_xiugai_tx;
        public LinearLayout textlis;
        public LinearLayout imalis;
    }
	/**
	 * Views of one unit's barcode block; a new one is made for every unit on every bind and is not
	 * kept as a tag.
	 */
	class dHolder{
        public LinearLayout myorder_tiaoxingma_hintlist;
        public LinearLayout myorder_tiaoxingma_hintlist2;
		public Button hint_bd;
		public Button hint_bt;
	}
	/**
	 * The four picture slots of one unit and their small remove icons, in slot order 1 to 4.
	 */
	class iHolder{
		public ImageView image1;
		public ImageView image2;
		public ImageView image3;
		public ImageView image4;

		public ImageView remove1;
		public ImageView remove2;
		public ImageView remove3;
		public ImageView remove4;
	}
    public TiaoXingMaAdapter(Context context, ImageLoader loader , DisplayImageOptions opts,Handler mHandler){
        lists  = new ArrayList<TWDataInfo>();
        mData = new TWDataInfo();

         preLine =  context.getResources().getString(R.string.myorder_line);

        titleName =  context.getResources().getString(R.string.myorder_tiaoxingma_itme1_title);

         confrimStr =  context.getResources().getString(R.string.myorder_line_txt);
         confrimStr2 =  context.getResources().getString(R.string.myorder_line_txt2);

         confrimStr3 =  context.getResources().getString(R.string.myorder_line_txt3);
         confrimStr4 =  context.getResources().getString(R.string.myorder_line_txt4);
         confrimStr5 =  context.getResources().getString(R.string.myorder_line_txt5);
         confrimStr6 =  context.getResources().getString(R.string.myorder_line_txt6);
        confrimStr7 =  context.getResources().getString(R.string.myorder_line_txt7);
        confrimStr8 =  context.getResources().getString(R.string.myorder_line_txt8);

         mContext = context;
         handler = mHandler;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        fInflater = ((Activity) mContext).getLayoutInflater();
         imageLoader = loader;
         options = opts;
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    public void setHasparts(int Hasparts){
        hasparts = Hasparts;
    }

    public void setISwx(boolean Iswx){
        isWX = Iswx;
    }

    /**
     * No setter clears this flag, so once called the adapter stays read-only.
     */
    public void setIsRead(){
         isRead = true;
    }

    public void setcompanyfinishpicflag(int shpicflag){
         companyfinishpicflag = shpicflag;
    }

    public void setAppupdateitem(int Appupdateitem){
        appupdateitem = Appupdateitem;
    }

    // 收集需要上传图片的条目
    public void InitImgDatas(){
        // mImgs is emptied and refilled on every call, so it reflects mData only as it stands at
        // the moment of the call.
        if(mImgs == null)
            mImgs = new ArrayList<TWDataInfo>();
        else
            mImgs.clear();

        int size = lists.size();
        for (int i = 0; i < size; i++) {
            TWDataInfo itemTmp =  lists.get(i);
            int postion = i;
            // Expects the line map and every unit entry fetched below to exist; get() on a missing
            // one would throw NullPointerException, so rows must be bound or filled through
            // setLineData or getLineData first.
            TWDataInfo items = (TWDataInfo)  mData.get(String.valueOf(postion));

            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }

            for (int y=1;y<=qty;y++)   {
                String idx = postion +"_"+ y;
                TWDataInfo item =    (TWDataInfo)items.get(idx);
                String strTmp = "";
                // Only an uploadN value of 1 with a non-empty picture counts; pictures that
                // arrived with the row get "2" in getView and are not queued. Each continue stops
                // after the first pending slot, so an entry is added at most once, carrying its
                // own key under "idx".
                if(item.containsKey("upload1") && 1 == item.getInt("upload1")){
                    strTmp = item.getString("installpic");
                    if(strTmp.length() != 0){
                        item.put("idx" , idx);
                        mImgs.add(item);
                        continue;
                    }
                }
                if(item.containsKey("upload2") && 1 == item.getInt("upload2")){
                    strTmp = item.getString("spotpic");
                    if(strTmp.length() != 0){
                        item.put("idx" , idx);
                        mImgs.add(item);
                        continue;
                    }
                }
                 if((item.containsKey("upload3") && 1 == item.getInt("upload3"))){
                     strTmp = item.getString("buypic");
                    if(strTmp.length() != 0){
                        item.put("idx" , idx);
                        mImgs.add(item);
                        continue;
                    }
                 }
                if((item.containsKey("upload4") && 1 == item.getInt("upload4"))){
                    strTmp = item.getString("codepic");
                    if(strTmp.length() != 0){
                        item.put("idx" , idx);
                        mImgs.add(item);
                    }
                }
            }
        }
    }
    // 移除图片
    public void  clearimgData(String idx , int count ){
        // The line position is the part before the underscore, so "4_2" gives "4"; a missing line
        // map or unit entry leaves the data untouched.
        String position = idx.split("_")[0];
        TWDataInfo items = (TWDataInfo)  mData.get(position);
        if(items != null) {
            TWDataInfo item = (TWDataInfo) items.get(idx);
            if(item != null){
                // count picks slot 1 to 4; removing both the picture and its uploadN marker means
                // the slot is neither shown nor queued afterwards, and any other count does
                // nothing.
                if(1 == count){
                    if(item.containsKey("installpic"))
                        item.remove("installpic");
                    if(item.containsKey("upload1"))
                        item.remove("upload1");
                }else if(2 == count){
                    if(item.containsKey("spotpic"))
                        item.remove("spotpic");
                    if(item.containsKey("upload2"))
                        item.remove("upload2");
                }else if(3 == count){
                    if(item.containsKey("buypic"))
                        item.remove("buypic");
                    if(item.containsKey("upload3"))
                        item.remove("upload3");
                }else if(4 == count){
                    if(item.containsKey("codepic"))
                        item.remove("codepic");
                    if(item.containsKey("upload4"))
                        item.remove("upload4");
                }
            }
        }
    }
    //查找待上传的图片条目（取最后一个）
    public  TWDataInfo getUpLoadImag(){
        // Each entry with any upload flag of 1 overwrites result, and null is returned when none
        // qualifies; mImgs must already exist, so InitImgDatas has to run first.
        TWDataInfo result = null;
        if(mImgs.size()!= 0){
            for(TWDataInfo item : mImgs){
                if(item.containsKey("upload1") && 1 == item.getInt("upload1")){
                    result = item;
                }else if(item.containsKey("upload2") && 1 == item.getInt("upload2")){
                    result = item;
                }else  if((item.containsKey("upload3") && 1 == item.getInt("upload3"))){
                    result = item;
                }else if((item.containsKey("upload4") && 1 == item.getInt("upload4"))){
                    result = item;
                }
            }
        }
        return result;
    }

    //获取提交数据
	public TWDataInfo getSubMitData(){
		// Three parallel strings for line ids, machine codes and picture names; lines are joined
		// with ",&" and units within a line with "&,".
		StringBuffer buIds = new StringBuffer();
		StringBuffer buCodes = new StringBuffer();
		StringBuffer buImsgs = new StringBuffer();
		TWDataInfo result = new TWDataInfo();
		int size = lists.size();
		for (int i = 0; i < size; i++) {
			TWDataInfo itemTmp =  lists.get(i);
			int postion = i;
			TWDataInfo items = (TWDataInfo)  mData.get(String.valueOf(postion));
			  int qty = itemTmp.getInt("qty");
				String strTmp = "";
				// The separator goes in before every line except the first.
				if(buIds.length() != 0 )
					buIds.append(",&");
				if(buCodes.length() !=0)
					buCodes.append(",&");
				if(buImsgs.length() != 0)
					buImsgs.append(",&");
					// The id is paired with the raw qty, read before the 0-to-1 adjustment below,
					// so a line with id 17 and qty 0 gives "17,0" while its pictures are still
					// written for one unit.
					strTmp = itemTmp.getString("id")+","+qty;
					buIds.append(strTmp);
				    if (qty == 0) {
		                qty = 1;
		            }
				String codes = "";
				String imgs = "";
				for (int y =1;y<=qty;y++){
					String idx = postion +"_"+ y;
					  TWDataInfo item =  (TWDataInfo) items.get(idx);
					  if(imgs.length() != 0)
							imgs += "&,";
						// Barcode pairs are written as "in,out" with an empty side when a code is
						// missing; a unit with codes A and B followed by a unit with only C gives
						// "A,B&,C,".
						if(flag.equals("false")){
							if(codes.length() != 0)
								codes += "&,";
							if(item.containsKey("inbarcode"))
								codes += item.getString("inbarcode");
							codes +=",";
							if(item.containsKey("outbarcode"))
								codes +=  item.getString("outbarcode");
						}
					  // Each unit adds its four slots in the fixed order install, spot, buy, code,
					  // writing "0" for a slot the entry lacks; one unit with only install picture
					  // p gives "p,0,0,0", and two such units give "p,0,0,0&,p,0,0,0".
					  if(item.containsKey("installpic"))
						  imgs += item.getString("installpic");
                      else
						imgs +="0";

					  imgs +=",";
                    if(item.containsKey("spotpic"))
                        imgs += item.getString("spotpic");
                    else
                        imgs +="0";

					imgs +=",";
                    if(item.containsKey("buypic"))
                        imgs += item.getString("buypic");
                    else
                        imgs +="0";

					imgs +=",";
                    if(item.containsKey("codepic"))
                        imgs += item.getString("codepic");
                    else
                        imgs +="0";
				}
				if(flag.equals("false"))
					buCodes.append(codes);

				buImsgs.append(imgs);
		}
		// flag "3", imgs and lineids are always present, while machinecode is added only in
		// barcode mode.
		result.put("flag","3");
		result.put("imgs",buImsgs.toString());

		if(flag.equals("false"))
			result.put("machinecode",buCodes.toString());

		result.put("lineids",buIds.toString());
		return result;
	}

	public TWDataInfo NewgetSubMitData(){
	    // Builds one record per unit instead of joined strings; the records carry no unit key, so
	    // their order, line by line and unit 1 upward, is what ties them to units.
	    TWDataInfo resultdata = new TWDataInfo();
        TWDataInfo result1 = new TWDataInfo();
	    ArrayList<TWDataInfo> infos = new ArrayList<TWDataInfo>();
	    int size = lists.size();
        for (int i = 0; i < size; i++) {
            TWDataInfo itemTmp =  lists.get(i);
            int postion = i;
            TWDataInfo items = (TWDataInfo)  mData.get(String.valueOf(postion));
            int qty = itemTmp.getInt("qty");
            if (qty == 0) {
                qty = 1;
            }
            for (int y =1;y<=qty;y++){
                TWDataInfo result = new TWDataInfo();
                String idx = postion +"_"+ y;
                TWDataInfo item =  (TWDataInfo) items.get(idx);
                result.put("itemid",itemTmp.getString("itemid"));
                result.put("orderlineid",itemTmp.getString("orderlineid"));
                result.put("flag","3");
                // 是否为条行码
                if(flag.equals("false")){
                    if(item.containsKey("inbarcode"))
                        result.put("inbarcode", item.getString("inbarcode"));
                    if(item.containsKey("outbarcode"))
                        result.put("outbarcode", item.getString("outbarcode"));
                }

                // Pictures are copied only when present, so absent slots are left out here rather
                // than written as "0".
                if(item.containsKey("installpic"))
                   result.put("installpic" , item.getString("installpic"));
                if(item.containsKey("spotpic"))
                    result.put("spotpic" , item.getString("spotpic"));
                if(item.containsKey("buypic"))
                    result.put("buypic" , item.getString("buypic"));
                if(item.containsKey("codepic"))
                    result.put("codepic" , item.getString("codepic"));
                infos.add(result);
            }
        }
        // The per-unit list is wrapped under "datas" in a new record.
        result1.put("datas" , infos);
	    return result1;
    }

	//验证提交数据的完整性
	public boolean checkSubMitData(){
		// Shows a toast for each problem found and returns false; per unit it checks that the
		// entry exists, then the in-barcode where the row asks for one in barcode mode, then the
		// pictures unless companyfinishpicflag is 1.
		boolean result = true;
		int size = lists.size();
		for (int i = 0; i < size; i++) {
			TWDataInfo itemTmp =  lists.get(i);
            int postion = i;
			TWDataInfo items = (TWDataInfo)  mData.get(String.valueOf(postion));
			if(items == null){
				java.lang.String confrimStr1 = confrimStr.replace("{0}", String.valueOf(i+1));
				Toast.makeText(mContext, confrimStr1, Toast.LENGTH_LONG).show();
				result = false;
				break;
			}else{
                int qty = itemTmp.getInt("qty");
                if (qty == 0) {
                    qty = 1;
                }

			for (int y =1;y<=qty;y++){
				String idx = postion +"_"+ y;
				TWDataInfo item =  (TWDataInfo) items.get(idx);
				// Breaks inside the unit loop end only that line's units, so later lines are still
				// checked and can show further toasts while result stays false.
				if(item == null){
					java.lang.String confrimStr1 = confrimStr2.replace("{1}", String.valueOf(y));
				    Toast.makeText(mContext,confrimStr1, Toast.LENGTH_LONG).show();
					result = false;
					break;
				}else{
					 if(flag.equals("false")){
					// inbarcode1 is the marker getView puts on a row that came with an in-barcode,
					// so only those rows require one.
					if(itemTmp.containsKey("inbarcode1") && (item.getString("inbarcode").length() == 0 || item.getString("inbarcode").equals(""))){
						java.lang.String confrimStr5 = confrimStr3.replace("{0}", String.valueOf(i+1));
					  Toast.makeText(mContext, confrimStr5 , Toast.LENGTH_LONG).show();
					  result = false;
					  break;
					}
				}
					 if(companyfinishpicflag != 1){

						 // The spot picture below is required whichever picture this branch asks
						 // for.
						 if (!isWX) {
							 if(item.getString("installpic").length() == 0){
								 // Local names reuse field names with other numbers; this local
								 // confrimStr2 holds text built from the field confrimStr5.
								 java.lang.String confrimStr2 = confrimStr5.replace("{0}", String.valueOf(i+1));
								 Toast.makeText(mContext, confrimStr2 , Toast.LENGTH_LONG).show();
								 result = false;
								 break;
							 }
						 } else {
							 if(item.getString("codepic").length() == 0){
								 java.lang.String confrimStr2 = confrimStr8.replace("{0}", String.valueOf(i+1));
								 Toast.makeText(mContext, confrimStr2 , Toast.LENGTH_LONG).show();
								 result = false;
								 break;
							 }
						 }

							 if(item.getString("spotpic").length() == 0){
								 java.lang.String confrimStr3 = confrimStr7.replace("{0}", String.valueOf(i+1));
								 Toast.makeText(mContext, confrimStr3 , Toast.LENGTH_LONG).show();
								 result = false;
								 break;
							 }
							  if(1 == hasparts && item.getString("buypic").length() == 0){
								  // this. is needed because the local confrimStr4 is already in
								  // scope inside its own initializer and would otherwise shadow
								  // the field.
								  java.lang.String confrimStr4 = this.confrimStr4.replace("{0}", String.valueOf(i+1));
								  Toast.makeText(mContext, confrimStr4 , Toast.LENGTH_LONG).show();
								  result =false;
								  break;
							}
					 }
				}
							}
			}
		}
		return result;
	}
	
	/**
	 * Keys already in the entry but absent from info are kept, so callers can update one field at
	 * a time; missing containers are created first.
	 */
	public  void setLineData(String idx , TWDataInfo info){
		String position = idx.split("_")[0];
		TWDataInfo items = (TWDataInfo)  mData.get(position);
	  if(items == null){
		   items = new TWDataInfo();
		   mData.put(position, items);
	   }
		 TWDataInfo item = (TWDataInfo)  items.get(idx);
		 if(item == null){
			 item = new TWDataInfo();
			 item.putAll(info);
			 items.put(idx, item);
		 }else{
			 item.putAll(info);
		 }
	}
	
	/**
	 * Never returns null: a missing line map or entry is created and stored, so the returned
	 * object is the live entry and changes to it reach checks and submissions.
	 */
	public TWDataInfo getLineData(String idx ){
		String position =idx.split("_")[0];
		TWDataInfo items = (TWDataInfo) mData.get(position);
	   if(items == null){
		   items = new TWDataInfo();
		   mData.put(position, items);
	   }
		TWDataInfo item = (TWDataInfo) items.get(idx);
		if(item == null){
            item = new TWDataInfo();
            items.put(idx,item);
        }
		return item;
	}
	
	/**
	 * Appends to the current rows, whereas addData replaces them; neither method touches mData,
	 * whose keys are positions and so follow whatever row sits at that index.
	 */
	public void setListsData(ArrayList<TWDataInfo> datas){
		if(datas != null)
			lists.addAll(datas);
	}

	 public void addData(ArrayList<TWDataInfo> datas){
         lists.clear();
         if(datas !=null)
             lists.addAll(datas);
	 }

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A recycled row keeps its Holder but loses its unit blocks, because those are rebuilt
		// below for the current row.
		if (convertView == null) {
			  convertView= View.inflate(mContext,
					   R.layout.myorder_tiaoxingma_item,
					   null);
			  holder = new Holder();
			  holder.order_item = (RelativeLayout)  convertView.findViewById(R.id.myorder_tiaoxingmaedtext);
			  holder.name  =  (TextView)convertView.findViewById(R.id.myorder_goorder_tiaoxingma_title);
			holder.myorder_goorder_tiaoxingma_xiugai_tx = (TextView)convertView.findViewById(R.id.myorder_goorder_tiaoxingma_xiugai_tx);
			holder.textlis = (LinearLayout)convertView.findViewById(R.id.myorder_tiaoxingma_item_list);
			holder.imalis = (LinearLayout)convertView.findViewById(R.id.myorder_tiaoxingma_item_image);
			  convertView.setTag(holder);
		}else{
			holder =  (Holder) convertView.getTag();
			holder.textlis.removeAllViews();
			holder.imalis.removeAllViews();
		}
        TWDataInfo item = lists.get( position );
		// At position 2 the template's {0} becomes 3, followed by the row's itemname.
		holder.name.setText(titleName.replace("{0}",String.valueOf(position+1))+item.getString("itemname"));

		// Hidden first so a recycled row does not keep a previous row's edit text; its tag is the
		// Integer position, not a unit key.
		holder.myorder_goorder_tiaoxingma_xiugai_tx.setVisibility(View.GONE);
		if(appupdateitem == 1){
			holder.myorder_goorder_tiaoxingma_xiugai_tx.setVisibility(View.VISIBLE);
			holder.myorder_goorder_tiaoxingma_xiugai_tx.setTag(position);
			holder.myorder_goorder_tiaoxingma_xiugai_tx.setOnClickListener(onClick);
		}

        // Every bind overwrites the shared flag, so checks and submit builders see the mode of the
        // last row bound.
        this.flag  = item.getString("flage");
		int qty =item.getInt("qty");
		if (qty == 0) {
			qty =1;
		}

		TWDataInfo items = (TWDataInfo)  mData.get(String.valueOf(position));
		// One barcode block and one picture block are added per unit, each keyed "position_unit".
		for (int i =1; i <=  qty; i++) {
			final String idx = position+"_"+i;

			// The row's barcode is moved into the unit entry and then removed from the row, so
			// only the first unit of the first bind receives it; inbarcode1 stays on the row so
			// later binds still show the field and checkSubMitData still requires it.
			if(item.containsKey("inbarcode")){
				item.put("inbarcode1",1);
				if(items == null){
					items = new TWDataInfo();
					mData.put(position+"", items);
				}
				 TWDataInfo info =  (TWDataInfo) items.get(idx);
				  if(info == null)
					  info = new TWDataInfo();
				  info.put("inbarcode", item.getString("inbarcode"));
			       items.put(idx, info);
				 item.remove("inbarcode");
				}

				if(item.containsKey("outbarcode")){
					item.put("outbarcode1",1);
					if(items == null){
						items = new TWDataInfo();
						mData.put(position+"", items);
					}
					 TWDataInfo info =  (TWDataInfo) items.get(idx);
					  if(info == null)
						  info = new TWDataInfo();
					  info.put("outbarcode", item.getString("outbarcode"));
				       items.put(idx, info);
					 item.remove("outbarcode");
				}
 
				View tmpView = null;
				dHolder dholder = new dHolder();
				tmpView = View.inflate(mContext, R.layout.myorder_tiaoxingma_item_two, null);
				dholder.myorder_tiaoxingma_hintlist = (LinearLayout)tmpView.findViewById(R.id.myorder_tiaoxingma_hintlist);
				dholder.myorder_tiaoxingma_hintlist2 = (LinearLayout)tmpView.findViewById(R.id.myorder_tiaoxingma_hintlist2);
		         dholder.hint_bd = (Button)tmpView.findViewById(R.id.myorder_tiaoxingma_hint_bt);
		         dholder.hint_bt = (Button)tmpView.findViewById(R.id.myorder_tiaoxingma_hint_bt2);

		        final EditText ed =  (EditText)tmpView.findViewById(R.id.myorder_tiaoxingma_hint_ed);
				final EditText et =  (EditText)tmpView.findViewById(R.id.myorder_tiaoxingma_hint_ed2);

				// The barcode area of the whole row follows the shared flag, set above from this
				// row.
				if(flag.equals("false"))
				{
					holder.textlis.setVisibility(View.VISIBLE);
				}
		       else{
					holder.textlis.setVisibility(View.GONE);
		       }

		       
		         // Every control carries the unit key as its tag, which the click listener and
		         // watchers read back to find the entry.
		         dholder.hint_bd.setTag(idx);
		         dholder.hint_bt.setTag(idx);
		         ed.setTag(idx);
				et.setTag(idx);
	            dholder.hint_bd.setOnClickListener(onClick);
	            dholder.hint_bt.setOnClickListener(onClick);
	            ed.addTextChangedListener(new TextWatcher() {
	                       @Override
	                       public void onTextChanged(CharSequence s, int start, int before, int count) {

	                       }
	                       @Override
	                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	                       }
	                       @Override
	                       public void afterTextChanged(Editable s) {
	                    	   // The watcher reads the key from the tag at change time and writes
	                    	   // straight into mData unless the list is read-only; the setText
	                    	   // calls further down also fire it, writing the same value back.
	                    	   String strTmp = TWUtil.nvlString(s.toString());
                               if(!isRead){
                                   final String idx = (String) ed.getTag();
                                   String position = idx.split("_")[0];
                                   TWDataInfo items = (TWDataInfo) mData.get(position);
                                   if(items == null){
                                       items = new TWDataInfo();
                                       mData.put(position, items);
                                   }
                                   TWDataInfo item = (TWDataInfo) items.get(idx);
                                   if (item ==  null) {
                                       item = new TWDataInfo();
                                       item.put("inbarcode", strTmp);
                                       items.put(idx,item);
                                   }else{
                                       item.put("inbarcode", strTmp);
                                   }
                               }
	                       }
	            });
	            
	            et.addTextChangedListener(new TextWatcher() {
	                       @Override
	                       public void onTextChanged(CharSequence s, int start, int before, int count) {
	                       }
	                       @Override
	                       public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	                       }
	                       @Override
	                       public void afterTextChanged(Editable s) {
	                       	 String strTmp = TWUtil.nvlString(s.toString());

	                       	if(!isRead){
								final String idx = (String) et.getTag();
	                       			String position = idx.split("_")[0];
	                       			TWDataInfo items = (TWDataInfo) mData.get(position);
	                       			if(items == null){
	                       				items = new TWDataInfo();
	                       				mData.put(position, items);
	                       			}
	                       		TWDataInfo item = (TWDataInfo) items.get(idx);
	                       		if (item ==  null) {
	                       			item = new TWDataInfo();
	                       			item.put("outbarcode", strTmp);
	                       			items.put(idx,item);
						              }else{
	                       			item.put("outbarcode", strTmp);
					                }
	                            	}
	                       }
	            });
	            
			    // Picture block of the unit; all eight image views share the unit key and the one
			    // click listener.
			    View tmpView2 = View.inflate(mContext, R.layout.myorder_tiaoxingma_item_twoima, null);
				iHolder iholder = new iHolder();
				iholder.image1 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_image1);
				iholder.image2 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_image2);
				iholder.image3 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_image3);
				iholder.image4 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_image4);

				iholder.remove1 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image1);
				iholder.remove2 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image2);
				iholder.remove3 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image3);
				iholder.remove4 = (ImageView)tmpView2.findViewById(R.id.myorder_tiaoxingma_small_image4);

				iholder.image1.setTag(idx);
				iholder.image2.setTag(idx);
				iholder.image3.setTag(idx);
				iholder.image4.setTag(idx);

				iholder.remove1.setTag(idx);
				iholder.remove2.setTag(idx);
				iholder.remove3.setTag(idx);
				iholder.remove4.setTag(idx);

				iholder.image1.setOnClickListener(onClick);
				iholder.image2.setOnClickListener(onClick);
				iholder.image3.setOnClickListener(onClick);
				iholder.image4.setOnClickListener(onClick);

				iholder.remove1.setOnClickListener(onClick);
				iholder.remove2.setOnClickListener(onClick);
				iholder.remove3.setOnClickListener(onClick);
				iholder.remove4.setOnClickListener(onClick);

				holder.textlis.addView(tmpView);
				holder.imalis.addView(tmpView2);

				//初始化二维条码数据
				if(items == null){
					items = new TWDataInfo();
					mData.put(position+"", items);
				}
				// An empty entry is made for each unit of a row with an in-barcode field, so
				// checkSubMitData finds an entry there instead of reporting it missing.
				if(item.containsKey("inbarcode1")){
					dholder.myorder_tiaoxingma_hintlist.setVisibility(View.VISIBLE);
					TWDataInfo item2 = (TWDataInfo)  items.get(idx);
					if(item2 == null){
						item2 = new TWDataInfo();
						items.put(idx, item2);
					}
				}else{
					dholder.myorder_tiaoxingma_hintlist.setVisibility(View.GONE);
				}
				if(item.containsKey("outbarcode1")){
					dholder.myorder_tiaoxingma_hintlist2.setVisibility(View.VISIBLE);
					TWDataInfo item2 = (TWDataInfo)  items.get(idx);
					if(item2 == null){
						item2 = new TWDataInfo();
						items.put(idx, item2);
					}
				}else{
					dholder.myorder_tiaoxingma_hintlist2.setVisibility(View.GONE);
				}

				 // 把行数据中的图片移入对应的条目数据
				 TWDataInfo item1;
				 // Row pictures are moved into the unit entry with uploadN set to "2", which never
				 // equals 1 and so is not queued by InitImgDatas, then removed from the row so
				 // later binds don't move them again; as with barcodes, only the first unit
				 // receives them.
				 if(item.containsKey("installpic")){
	                    item1 = (TWDataInfo)  items.get(idx);
	                    if (item1 ==  null) {
		                    	TWDataInfo item11 = new TWDataInfo();
		                    	String imag = item.getString("installpic");
		                    	if(!imag.equals("")){
		                    	   item11.put("upload1", "2");
		                    	}
		                        item11.put("installpic", imag);
		                        items.put(idx, item11);
		                        item.remove("installpic");
		                    }else{
		                    	String imag = item.getString("installpic");
		                    	if(!imag.equals("")){
		                    		item1.put("upload1", "2");
		                    	}
		                    	item1.put("installpic", imag);
		                    	item.remove("installpic");
		                    }
	              	}
				 
				 if(item.containsKey("spotpic")){
					  	item1 = (TWDataInfo)  items.get(idx);
		                    if (item1 ==  null) {
			                    	TWDataInfo item11 = new TWDataInfo();
			                    	String imag = item.getString("spotpic");
			                    	if(!imag.equals("")){
			                    	   item11.put("upload2", "2");
			                    	   }
			                    	item11.put("spotpic", imag);
			                        items.put(idx, item11);
			                        item.remove("spotpic");
		                    }else{
			                    	String imag = item.getString("spotpic");
			                    	if(!imag.equals("")){
			                    		item1.put("upload2", "2");
			                    	}
			                    	item1.put("spotpic", imag);
			                    	item.remove("spotpic");
		                    }
	              	}
				 if(item.containsKey("buypic")){
					     item1 = (TWDataInfo)  items.get(idx);
	                    if (item1 ==  null) {
		                    	TWDataInfo item11 = new TWDataInfo();
		                    	String imag = item.getString("buypic");
		                    	if(!imag.equals("")){
		                    	   item11.put("upload3", "2");
		                    	}
		                    	item11.put("buypic", imag);
		                        items.put(idx, item11);
		                        item.remove("buypic");
		                    }else{
		                    	String imag = item.getString("buypic");
		                    	if(!imag.equals("")){
		                    		item1.put("upload3", "2");
		                    	}
		                    	item1.put("buypic", imag);
		                    	item.remove("buypic");
		                    }
	              	}
				 if(item.containsKey("codepic")){
					 item1 = (TWDataInfo)  items.get(idx);
	                    if (item1 ==  null) {
		                    	TWDataInfo item11 = new TWDataInfo();
		                    	String imag = item.getString("codepic");
		                    	if(!imag.equals("")){
		                    	   item11.put("upload4", "2");
		                    	}
		                    	item11.put("codepic", imag);
		                        items.put(idx, item11);
		                        item.remove("codepic");
		                    }else{
		                    	String imag = item.getString("codepic");
		                    	if(!imag.equals("")){
		                    		item1.put("upload4", "2");
		                    	}
		                    	item1.put("codepic", imag);
		                    	item.remove("codepic");
		                    }
	              	}
				 
				 // Restores the unit's saved barcodes and pictures into the views just inflated.
				 if(items != null){
	                  item1 = (TWDataInfo)  items.get(idx);
	                  if (item1 !=  null) {
	                	 String strTmp = item1.getString("inbarcode");
	                	 if(strTmp.length() !=  0)
	                	 ed.setText(strTmp);
	                	 
	                	 strTmp = item1.getString("outbarcode");
	                	 if(strTmp.length() !=  0)
	                	     et.setText(strTmp);
	                	 
	                	 strTmp = item1.getString("installpic");
	                	 if(strTmp.length() != 0){
		    	               // Values containing "http" are loaded as URLs and others as local
		    	               // paths turned into a file URI; an empty value shows the image_add
		    	               // placeholder.
		    	               if(strTmp.contains("http"))
		    	            	  imageLoader.displayImage(strTmp,iholder.image1,options,null);
		    		               else
		    		        imageLoader.displayImage(TWUtil.getFileUri(item1.getString("installpic")).toString(),iholder.image1,options,null);
	                	 }else
		    	            iholder.image1.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.image_add, mContext));

	                	 strTmp = item1.getString("spotpic");
	                	 if(strTmp.length() != 0){
		    	               if(strTmp.contains("http"))
                               imageLoader.displayImage(strTmp,iholder.image2,options,null);
		    		               else
		    		        imageLoader.displayImage(TWUtil.getFileUri(item1.getString("spotpic")).toString(),iholder.image2,options,null);
	                	 }else
                           iholder.image2.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.image_add, mContext));

	                	 strTmp = item1.getString("buypic");
	                	 if(strTmp.length() != 0){
	    	               if(strTmp.contains("http"))
                           imageLoader.displayImage(strTmp,iholder.image3,options,null);
	    		               else
	    		        imageLoader.displayImage(TWUtil.getFileUri(item1.getString("buypic")).toString(),iholder.image3,options,null);
			                	}else
                               iholder.image3.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.image_add, mContext));

	                	  strTmp = item1.getString("codepic");
		                	 if(strTmp.length() !=  0){
		    	               if(strTmp.contains("http"))
                               imageLoader.displayImage(strTmp,iholder.image4,options,null);
		    		               else
		    		        imageLoader.displayImage(TWUtil.getFileUri(item1.getString("codepic")).toString(),iholder.image4,options,null);
		                	 }
		                	 else
                                 iholder.image4.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.image_add, mContext));
	    	            }
				 }
   	   }
		return convertView;
	}
	
	
	  /**
	   * Shared by every clickable view; ignored when isRead is set, otherwise each view id maps to
	   * one Handler message whose obj is the view's tag.
	   */
	  View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int _Id =	v.getId();

			if(!isRead){
			// 201 and 202 come from the in- and out-barcode buttons and carry the unit key.
			if(_Id == R.id.myorder_tiaoxingma_hint_bt){
				Message message = new Message();
				message.what =201; 
				    message.obj = v.getTag(); 
				    handler.sendMessage(message);

			}else if(_Id == R.id.myorder_tiaoxingma_hint_bt2){
				Message message = new Message();
				message.what =202; 
				message.obj = v.getTag(); 
			    handler.sendMessage(message);
			}else if(_Id == R.id.myorder_tiaoxingma_image1){
					// 205 to 208 match picture slots 1 to 4 of the unit named in the tag.
					Message message = new Message();
					message.what =205;
					message.obj = v.getTag(); 
					handler.sendMessage(message);

				}else if(_Id == R.id.myorder_tiaoxingma_image2){
					Message message = new Message();
					message.what =206;
					message.obj = v.getTag(); 
					handler.sendMessage(message);
				}else if(_Id == R.id.myorder_tiaoxingma_image3){
					Message message = new Message();
					message.what =207;
					message.obj = v.getTag(); 
					handler.sendMessage(message);
			   	}else if(_Id == R.id.myorder_tiaoxingma_image4){
	 			   Message message = new Message();
				   message.what =208; 
				   message.obj = v.getTag();
				   handler.sendMessage(message);
			   }else if(_Id == R.id.myorder_tiaoxingma_small_image1){
				//移除图片数据
				clearimgData((String) v.getTag(),1);
				// Removal edits mData directly, then sends 209 with no key for any of the four
				// remove icons.
				handler.sendEmptyMessage(209);
			}else if(_Id == R.id.myorder_tiaoxingma_small_image2){
				clearimgData((String) v.getTag(),2);
				handler.sendEmptyMessage(209);
			}else if(_Id == R.id.myorder_tiaoxingma_small_image3){
				clearimgData((String) v.getTag(),3);
				handler.sendEmptyMessage(209);
			}else if(_Id == R.id.myorder_tiaoxingma_small_image4){
				clearimgData((String) v.getTag(),4);
				handler.sendEmptyMessage(209);
			}else if(_Id == R.id.myorder_goorder_tiaoxingma_xiugai_tx){
				Message message = new Message();
				// 210 carries the row position as an Integer, set as the edit text's tag in
				// getView.
				message.what =210;
				message.obj = v.getTag();
				handler.sendMessage(message);
			}

            }
		}
	};
}
