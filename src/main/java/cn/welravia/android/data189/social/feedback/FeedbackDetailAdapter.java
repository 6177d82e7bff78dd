/*
 * Lists a feedback conversation from a list of string maps, one row per message. getItemViewType
 * reads each map's "prod_manager" value to pick one of two row layouts. getView inflates that
 * layout by name through ResourceHelper and caches its time and content views in a ViewHolder kept
 * as the row's tag. It then fills those views from the map's "submit_time" and "opinion_content"
 * values.
 */
package cn.welravia.android.data189.social.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public final class FeedbackDetailAdapter extends BaseAdapter
{
     /**
      * Holder of the row being bound; getView reassigns it on every call, so it only means
      * something during that call.
      */
     private ViewHolder holder;
     /**
      * The caller's list, held as given; positions index straight into it.
      */
     private List<Map<String, String>> items;
     private LayoutInflater inflater;
     private Context context;
 
     public FeedbackDetailAdapter(Context context, List<Map<String, String>> items) {
              this.items = items;
              this.inflater = LayoutInflater.from(context);
              this.context = context;
     }     

     public final int getCount() {
 		return items.size();
 	}

 	public final Object getItem(int position) {
 		return items.get(position);
 	}

 	public final long getItemId(int position) {
 		return position;
 	}

 	// 两种行各用各的布局，列表只把同种的行视图交回复用
 	public final int getViewTypeCount() {
 		return 2;
 	}

 	// 产品经理为空（或没有）表示客户提交的反馈行：0，产品经理的回复行：1
 	public final int getItemViewType(int position) {
 		// Example: a map with "prod_manager" mapped to "" gives type 0, the same as a map without
 		// the key.
 		String prodManager = this.items.get(position).get("prod_manager");
 		return (prodManager == null || "".equals(prodManager)) ? 0 : 1;
 	}
     
 	final class ViewHolder
 	{
 		  public TextView timeView;
 		  public Button contentButton;
 	}

 	public final View getView(int position, View convertView, ViewGroup parent) {
 		  View reply = null;
 		  if (convertView == null) {       
 			  holder=new ViewHolder();        
 			  // 产品经理为空表示客户提交的反馈行
 			  if(getItemViewType(position) == 0){
	 			  // Inflated with a null parent, so the root's layout parameters from the XML are
	 			  // not applied here.
	 			  reply = inflater.inflate(ResourceHelper.getInstance(context).getLayoutId("data189_fbreply_to"), null);
 			  } else {
 			   reply = inflater.inflate(ResourceHelper.getInstance(context).getLayoutId("data189_fbreply_from"), null);
 			  }
 			  holder.timeView = (TextView)reply.findViewById(ResourceHelper.getInstance(context).getId("data189_reply_time"));
 			  holder.contentButton = (Button)reply.findViewById(ResourceHelper.getInstance(context).getId("data189_reply_content"));
 			  // The tag lets a recycled row skip the view lookups; because the list only recycles
 			  // rows of the same type, the cached views always match the layout.
 			  reply.setTag(holder);                                                        
 		  } else {
 			  holder = (ViewHolder)convertView.getTag();
 			  reply = convertView;
 		  }
 		  
 		  // Both texts are set on every bind, new or recycled, so a reused row never keeps the
 		  // previous message.
 		  holder.timeView.setText(this.items.get(position).get("submit_time"));
 		  holder.contentButton.setText(this.items.get(position).get("opinion_content"));                                                       
         return reply;
 	}
}
