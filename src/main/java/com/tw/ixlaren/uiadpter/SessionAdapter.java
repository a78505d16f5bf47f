package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tw.ixlaren.R;
import com.tw.ixlaren.im.bean.Session;
import com.tw.ixlaren.im.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Session list where each row can be swiped to reveal a delete button. The handler gets what 0 for
 * a tap and what 1 for delete, with the Session in obj in both cases.
 */
public class SessionAdapter extends BaseAdapter {
	private List<Session> lists = null;
	private Context mContext;
	private Handler handler;
	private DisplayImageOptions options;
	private int mScreentWidth;
	public SessionAdapter(Context context,int screenwidth,Handler mhandler) {
		mContext = context;
		lists = new ArrayList<Session>();
		mScreentWidth = screenwidth;
		handler = mhandler;
	}

	/**
	 * Keeps the given list itself and removes "systemessge" sessions from it in place, so the
	 * caller's list changes too. The list must be non-null here even though getCount allows null.
	 */
	public void setInfo(List<Session> lists){
        this.lists = lists;
        for(int i = 0 ;i < this.lists.size() ;i ++){
        	Session see = this.lists.get(i);
        	if(see.getFrom().equals("systemessge"))
        	{
        		this.lists.remove(i);
        		// Steps back after a removal so the element that shifted into slot i is checked
        		// too.
        		i--;
        	}
        } 
        dataSize = getCount(); 
    }


    private int dataSize;

    @Override
    public int getCount() {
    	return lists!=null?lists.size():0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
    	//首次加载
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_talker, parent,false);
            
            holder = new Holder();
            holder.hSView = (HorizontalScrollView)convertView.findViewById(R.id.hsv);
            holder.ll_content =  (LinearLayout)convertView.findViewById(R.id.ll_content);
            ViewGroup.LayoutParams lp = holder.ll_content.getLayoutParams();
            // Content is made exactly screen-wide so it fills the row and pushes the delete button
            // off-screen to the right until the row is scrolled.
            lp.width = mScreentWidth;
            holder.iv = (ImageView)convertView.findViewById(R.id.user_head);
            holder.tv_name = (TextView)convertView.findViewById(R.id.user_name);
            holder.tv_content= (TextView)convertView.findViewById(R.id.content);
            holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
            holder.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
            holder.bt_delete = (ImageButton) convertView.findViewById(R.id.bt_delete);
            convertView.setTag(holder);
            
        } else {
        	//复用已有视图
        	holder = (Holder) convertView.getTag();
        	
        }
        // Scrolls back to the left on every bind so a recycled row does not show the previous
        // row's revealed button.
        holder.hSView.smoothScrollTo(0, 0);//设置ScrollView到左边
        final Session session = lists.get(position);
        session.getFrom().toString();
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.chat_img_kefu) // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.drawable.chat_img_kefu) // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.chat_img_kefu) // 设置图片加载或解码过程中发生错误显示的图片      
        .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
        .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
        .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
        .displayer(new SimpleBitmapDisplayer())
        .build(); // 构建完成
        
				holder.bt_delete.setVisibility(View.GONE);
			    if (session.getNickname()!=null){
			    	holder.tv_name.setText(session.getNickname());
			    }
			    else{
			    	holder.tv_name.setText(session.getFrom()); 
			    }
			
			holder.bt_delete.setTag(position);
			if (session.getType().equals("msg_type_img"))
			{
                holder.tv_content.setText(mContext.getResources().getString(R.string.name_img));
			}
			else
			{
				holder.tv_content.setText(session.getContent());
			}
			// Unread badge: 0 hides it with INVISIBLE, which keeps its space. Above 99 it shows
			// "99+", and otherwise the number itself, so 5 shows "5".
			int num=session.getMessageNum();
			if(num==0)
			{
				holder.tv_num.setVisibility(View.INVISIBLE);
			}
			else if (num>99)
			{
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText("99+");
			}
			else
			{
				holder.tv_num.setVisibility(View.VISIBLE);
				holder.tv_num.setText(num+"");
			}
			// A failed time conversion is only logged, and the time text keeps whatever it held
			// before.
			try {
	  			String time=session.getTime();
	  			holder.tv_time.setText(TimeUtil.converToDate(time));		  			
	  		} catch (Exception e) {
	  			e.printStackTrace();
	  		}
			
			
			
    		holder.bt_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg=new Message();
					msg.what=1;
					msg.obj=session;
					handler.sendMessage(msg);
				}
			});
    		//设置触摸事件
			convertView.setOnTouchListener(new View.OnTouchListener() {
				int startX = 0;
				int endX = 0;
				public boolean onTouch(View v, MotionEvent event) {
					boolean flag = false;
					switch (event.getAction()) {
					//按下
					case MotionEvent.ACTION_DOWN:
						//获取触摸点的x
						startX = (int) event.getX();//获取相对View容器的x坐标
						break;
					//抬起
					case MotionEvent.ACTION_UP:
						//获取抬起点的x
						endX = (int) event.getX();
						// A tap is a horizontal move of under 50 px in either direction. Down at
						// 200 and up at 230 counts as a tap; up at 260 does not, because that is
						// treated as a swipe.
						if (startX - endX < 50 && endX - startX < 50) {
							Message msg=new Message();
							msg.what=0;
							msg.obj=session;
							handler.sendMessage(msg);
							// v is the row view, whose tag is its Holder.
							Holder Holder1 =(Holder)v.getTag();
							Holder1.hSView.smoothScrollTo(0, 0);
						}
						flag = true;
						break;
					default:
							break;
					}
					return flag;
				}
	    	});
        return convertView;
    }
    
    class Holder{
		private ImageView iv;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_num;
		private LinearLayout ll_content;
		private HorizontalScrollView hSView;
    	private ImageButton bt_delete;
    }

}
