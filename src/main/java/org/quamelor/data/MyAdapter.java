/*
 * Fills one ListView row per entry from parallel string arrays passed to a constructor, with the
 * row layout picked by a method-name string. getCount decides how many rows the list shows from
 * the title array and the public count field. getView inflates a fresh team row for each position,
 * writes the title and the price fields that the method name calls for, and starts an
 * AsyncViewTask for the row's image. All arrays are indexed by the same position, so each array a
 * branch reads must be at least as long as the visible count.
 */
package org.quamelor.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.quamelor.good_igo.R;

/**
 * ListView count +10
 */
 public class MyAdapter extends BaseAdapter {
		
		/**
		 * Rows reported to the list. It starts at a full page of 10 and is public, so code holding
		 * the adapter can change it between getCount calls.
		 */
		public int count = 10;
		private Context context = null;
		private String[] url = null;
		private String[] men = null;
		private String[] title = null;
		private String[] price = null;
		private String[] price_and = null;
		private String methodName = null;

		/**
		 * Stores only the context. listItems is not read, so title, url and methodName stay null,
		 * and getCount and getView need one of the other constructors.
		 */
		public MyAdapter(Context context,List<Map<String, Object>> listItems){
			this.context = context;
		}
		
		public MyAdapter(Context context,String[] url,String[] title,String[] price,String methodName){
			this.context = context;
			this.url = url;
			this.title = title;
			this.price = price;
			this.methodName = methodName;
		}
		
		/**
		 * men stays null here, so TGSSInfo, the only branch that reads men, needs the
		 * seven-argument constructor.
		 */
		public MyAdapter(Context context,String[] url,String[] title,String[] price,String[] price_and,String methodName){
			this.context = context;
			this.url = url;
			this.title = title;
			this.price = price;
			this.price_and = price_and;
			this.methodName = methodName;
		}
		
		public MyAdapter(Context context,String[] url,String[] men,String[] title,String[] price,String[] price_and,String methodName){
			this.context = context;
			this.url = url;
			this.men = men;
			this.title = title;
			this.price = price;
			this.price_and = price_and;
			this.methodName = methodName;
		}
		
		@Override
		public int getCount() {
			// A null title array throws here. Example: total=7 is below a page, so count drops to
			// 7; pages=0 and rest=7, and count is not 0, so it stays 7.
			int total = title.length;
			if(total < 10){
				count = total;
			}
			int pages = total / 10;
			int rest = total % 10;
			// The last partial page is added only once count has reached the full pages. For
			// example, total=25 gives pages=2 and rest=5, so count jumps from 20 to 25; at 10 it
			// stays 10. When total=20, rest=0 and count is left alone.
			if(rest != 0){
				if(count == pages * 10)
					count += rest;
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself as an Integer, not the row's data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			 // A new row is inflated on every call and convertView is not reused. With a null
			 // parent, the layout parameters of the XML root are not applied.
			 View view = LayoutInflater.from(context).inflate(R.layout.team, null);
			 
			 ImageView imageView = (ImageView)view.findViewById(R.id.team_image);
			 TextView titleView = (TextView)view.findViewById(R.id.team_title);
			 TextView priceView = (TextView)view.findViewById(R.id.team_price);
			 TextView price_and_view = (TextView)view.findViewById(R.id.price);
			 TextView pricetext = (TextView)view.findViewById(R.id.team_pricetext);
			 TextView price_and_text = (TextView)view.findViewById(R.id.timetext);
			 TextView mentext = (TextView)view.findViewById(R.id.mentext);
			 TextView men_no = (TextView)view.findViewById(R.id.men_no);
			
			 // The row starts with the placeholder drawable, and its URL is put in the view's tag
			 // before the view is handed to the background task at the end.
			 imageView.setImageResource(R.drawable.jiazai);
			 imageView.setTag(url[position]);
			 // Every call reads url and title at this position. methodName below must be non-null,
			 // and a name matching none of the four branches leaves the price labels as the layout
			 // defines them.
			 titleView.setText(title[position]);
			 
			//团购模块
			if (methodName.equals("TGforScenicInfo")){
				pricetext.setText(R.string.team_price_text);
				price_and_text.setText(R.string.price_text);
				priceView.setText("¥" + price[position]);
				price_and_view.setText("¥" + price_and[position]);				
			}
			//线路、温泉专区
			if (methodName.equals("XLforlineInfo") || methodName.equals("XLSSInfo") ||
					methodName.equals("WQZQInfo")){
				pricetext.setText(R.string.team_text);
				price_and_text.setText(R.string.youday);
				// The two arrays swap roles here. price_and goes under the first label with a ¥
				// sign, and price is shown as plain text under the youday label.
				priceView.setText("¥" + price_and[position]);
				price_and_view.setText(price[position]);	
			}
			//门票预定
			if (methodName.equals("JDforScenicInfo")){
				pricetext.setText(R.string.team_text);
				priceView.setText("¥" + price[position]);
				price_and_text.setText(R.string.price_text);
				price_and_view.setText("¥" + price_and[position]);
			}
			//所属分类团购
			if (methodName.equals("TGSSInfo")){
				mentext.setVisibility(View.VISIBLE);//显示人数
				men_no.setVisibility(View.VISIBLE);
				// The title is cut to one line only in this branch, the one that also shows the
				// men_no row.
				titleView.setLines(1);
				mentext.setText(R.string.men_no);
				pricetext.setText(R.string.team_price_text);
				price_and_text.setText(R.string.price_text);
				priceView.setText("¥" + price[position]);
				price_and_view.setText("¥" + price_and[position]);
				// men needs an entry at every visible position here.
				men_no.setText(men[position] + "人");
			}
			
			/**
			 * imageView 后台加载
			 */
			 AsyncViewTask async = new AsyncViewTask(imageView);
			 // The task gets the same ImageView both as its constructor argument and as the
			 // execute parameter.
			 async.execute(imageView);
			
			return view;
		}

	}
