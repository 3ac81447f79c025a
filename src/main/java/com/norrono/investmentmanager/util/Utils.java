/*
 * Static helpers for display text, HTML and small UI pieces. They strip or normalise strings,
 * parse HTML into styled text, and rewrite article HTML into a full page with fixed image and
 * table styling. They also show an icon toast and full-screen popups, and time data refreshes.
 * getTimeUnix and setTimeUnix share the private preferences file "GetDataTime", keyed by the
 * caller's string, and both count whole seconds from getUnix. A caller records a key with
 * setTimeUnix, then later asks getTimeUnix whether the given number of minutes has passed since.
 */
package com.norrono.investmentmanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.norrono.investmentmanager.R;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Utils {

	/**
	 * 
	 * 过滤字符串中的<br />
	 */
	public static String replcText(String content) {
		// Line breaks are converted before tags are stripped; the other way round, the tag pattern
		// would also delete "<br />" and the breaks would be lost. Example: "a<br /><b>x</b>"
		// becomes "a\nx".
		String s = content.replace("<br />", "\n");
		// The pattern removes any opening or closing tag, attributes included, up to its first
		// ">".
		return s.replaceAll("</?[^>]+>", "");
	}

	/**
	 * 过滤字符串中的特殊字符
	 * 
	 * @param str
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// replaceAll takes a regex, but none of these full-width marks is a metacharacter, so each
		// is replaced literally by its ASCII counterpart: "【a】：b" becomes "[a]:b".
		String tempStr = str.replaceAll("【", "[").replaceAll("】", "]")
				.replaceAll("！", "!").replaceAll("：", ":").replaceAll("，", ",")
				.replaceAll("；", ";").replaceAll("？", "?").replaceAll("《", "<")
				.replaceAll("》", ">").replaceAll("（", "(").replaceAll("）", ")");
		String regEx = "[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(tempStr);
		// The corner brackets have no ASCII counterpart, so they are deleted rather than mapped;
		// the result is then trimmed at both ends.
		return m.replaceAll("").trim();
	}
	
	public static CharSequence getCharSequence(String charsequence ) {
		// The blue "[全文]" marker is appended before parsing, so it is styled by the same
		// Html.fromHtml call as the caller's text.
		return Html.fromHtml(charsequence+"<font color='#3dafeb'>[全文]</font>");
	}
	
	public static CharSequence getCharSequences(String charsequence) {
		return Html.fromHtml(charsequence);
	}
	
	
	
	  /**
	   * Runs two passes and then wraps the result. The first pass gives up to ten <img> tags a
	   * fixed border style, and the second sets up to ten <table> tags to width 90%. The combined
	   * output is wrapped in a page whose paragraph size is font_sizes rem. Only single-quoted
	   * style=' and width=' attributes are recognised; any other form is treated as absent.
	   */
	  public static String getHtmlContent(String str,String font_sizes){
	        String htmlContent = str;
	        StringBuffer bufferImg = new StringBuffer();
	        StringBuffer bufferTable = new StringBuffer();
	        // backImg and backTable hold the unprocessed text after the latest tag of their pass;
	        // each is appended only inside the branch where at least one tag was found.
	        String backImg = null , backTable =null;
	        
	      if(htmlContent.indexOf("<img") != -1){
	        // At most ten img tags are handled; the remaining text in backImg is appended when a
	        // pass finds no further "<img" or after the tenth tag.
	        for(int i=0 ; i <=10; i++){
	            if(i == 10 || htmlContent.indexOf("<img") == -1){
	                bufferImg.append(backImg);
	                break;
	            }else{
	            int imgHtmlId = htmlContent.indexOf("<img");
	            // Copies everything through "<img" plus the one character after it, normally the
	            // space before the first attribute. Example: "<p><img src='a.png'></p>" appends
	            // "<p><img " and leaves "src='a.png'></p>".
	            bufferImg.append(htmlContent.substring(0, imgHtmlId+5));
	            htmlContent = htmlContent.substring(imgHtmlId+5,htmlContent.length());
	            int imgEndHtmlId = htmlContent.indexOf(">");
	            // backImg holds the text after this tag's ">" (or "/>"), and it becomes the input
	            // for the next pass.
	            backImg = htmlContent.substring(imgEndHtmlId+1,htmlContent.length());
	            // Continuing the example, htmlContent is now the tag body "src='a.png'>" and
	            // backImg is "</p>".
	            htmlContent = htmlContent.substring(0,imgEndHtmlId+1);
	                if(htmlContent.indexOf("style='") == -1){ //不存style样式
	                      // With no single-quoted style, the fixed style is inserted ahead of the
	                      // tag body, which follows unchanged.
	                      bufferImg.append("style=\"border:#d1d1d1 1px solid;padding:3px;margin:5px 0;\"");
	                      bufferImg.append(htmlContent);
	                }else{
	                    int styleId = htmlContent.indexOf("style='");
	                    bufferImg.append(htmlContent.substring(0, styleId));
	                    // Skips the seven characters of "style='" and then the old value up to its
	                    // closing quote, so the old style is dropped. Example: "src='a'
	                    // style='w:1'>" keeps "src='a' ", then the new style, then ">".
	                    htmlContent = htmlContent.substring(styleId+7,htmlContent.length());
	                      int lastId = htmlContent.indexOf("'");
	                      htmlContent=htmlContent.substring(lastId+1,htmlContent.length());
	                      bufferImg.append("style=\"border:#d1d1d1 1px solid;padding:3px;margin:5px 0;\"");
	                      bufferImg.append(htmlContent);
	                }
	                // The remainder becomes the next pass's input, so text between tags is copied
	                // by that pass's prefix copy.
	                htmlContent = backImg;
	            }
	        }    
	       }else{
	           bufferImg.append(htmlContent);
	       }
	        // The image pass output is the table pass input.
	        htmlContent = bufferImg.toString();
	        
	     if(htmlContent.indexOf("<table") != -1){
	        for(int i=0 ; i <=10; i++){
	            if(i == 10 || htmlContent.indexOf("<table") == -1){
	                bufferTable.append(backTable);
	                break;
	            }else{
	            int tableHtmlId = htmlContent.indexOf("<table");
	            // "<table" is six characters; the width attribute follows it, so the rest of the tag
	            // (even a bare ">") stays after it.
	            bufferTable.append(htmlContent.substring(0, tableHtmlId+6));
	            htmlContent = htmlContent.substring(tableHtmlId+6,htmlContent.length());
	            int tableEndHtmlId = htmlContent.indexOf(">");
	            backTable = htmlContent.substring(tableEndHtmlId+1,htmlContent.length());
	            htmlContent = htmlContent.substring(0,tableEndHtmlId+1);
	                if(htmlContent.indexOf("width='") == -1){ //不存在width属性
	                      // No single-quoted width: " width=\"90%\"" becomes the first attribute,
	                      // and the original tag body follows.
	                      bufferTable.append(" width=\"90%\"");
	                      bufferTable.append(htmlContent);
	                }else{
	                      int widthId = htmlContent.indexOf("width='");
	                      // Keeps "width='", writes 90%, then resumes at the old closing quote.
	                      // Example: "<table width='50%' border='1'>" becomes "<table width='90%'
	                      // border='1'>".
	                      bufferTable.append(htmlContent.substring(0, widthId+7));
	                      bufferTable.append("90%");
	                      htmlContent=htmlContent.substring(widthId+7,htmlContent.length());
	                      bufferTable.append(htmlContent.substring(htmlContent.indexOf("'")));
	                }
	                htmlContent = backTable;
	            }
	        }    
	       }else{
	           bufferTable.append(htmlContent);
	       }
	        // bufferTable holds the output of both passes, or the image pass output unchanged when
	        // there is no table. The CSS sizes images to 90% width and tables to 100%.
	        StringBuffer buffer = new StringBuffer();
	        buffer.append("<html style=\"background:#ffffff\">");
	        buffer.append("<head>");
	        buffer.append("<meta charset=\"UTF-8\">");
	        buffer.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=yes\">");
	        buffer.append("<meta name=\"wap-font-scale\" content=\"no\">");
	        buffer.append("<meta name=\"apple-mobile-web-app-capable\" content=\"yes\" />");
	        buffer.append("<meta name=\"apple-mobile-web-app-status-bar-style\" content=\"black\"/>");
	        buffer.append("<style type=\"text/css\">");
	        buffer.append("img{width:90%;height:auto; }");
	        buffer.append("table{width:100%;}");
	        buffer.append("p{line-height:150%;font-size:"+font_sizes+"rem;color:#666;}");
	        buffer.append("</style>");
	        buffer.append("</head>");
	        buffer.append("<body style=\"font-family:'微软雅黑'\">");
	        buffer.append(bufferTable);
	        buffer.append("</body>");
	        buffer.append("</html>");
	        return buffer.toString();
	    }
	  /******
	   * 吐司
	   * @param context 上下文
	   * @param text 吐司显示的文字
	   */
	  public static void initToast(Context context,String text){
		  // A short toast, centred, with an icon placed before the text when the toast has a
		  // layout to add it to.
		  Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
					/**
					 * 通过setGravity设置位置：
					 * 第一个参数是位置，X，Y是偏移坐标，这里居中显示
					 */
				toast.setGravity(Gravity.CENTER, 0, 0);
				/**
				 * Toast默认的布局是线性布局。
				 * 之后使用imageview控件，添加图片资源，
				 */
				LinearLayout layout = (LinearLayout) toast.getView();
				// The cast relies on the default toast view being a LinearLayout; the image is
				// inserted at index 0 so it appears before the text. A toast that the system draws
				// has no view, and then only the text shows.
				ImageView imageCodeProject = new ImageView(context);
				imageCodeProject.setImageResource(R.drawable.face);
				/**
				 * 把图片添加到layout布局中的第0位。
				 */
				if (layout != null) {
					layout.addView(imageCodeProject, 0);
				}
				toast.show();
	  }  
	  	/**
		 * 
		 * @param context
		 * @param key 键
		 * @param miu 分钟
		 * @return
		 */
	    public static boolean getTimeUnix(Context context,String key,int miu){
	    	// Returns true when more than miu minutes have passed since setTimeUnix last stored
	    	// this key. A key never stored reads as 0, so its first check is true.
	    	SharedPreferences sp =context.getSharedPreferences("GetDataTime", Context.MODE_PRIVATE);
	    	long time = sp.getLong(key, 0);
	    	
			// Minutes become seconds to match getUnix. Example: miu 5 gives 300; stored 1000 and
			// now 1301 gives true, while now 1300 gives false because the test is strictly
			// greater.
			long datetime  = 60*miu;
			long currentdatetime = Utils.getUnix();
	    	if(currentdatetime-time>datetime){
	    		return true;
	    	}
	    	return false;
	    }
    /**
     * 记录当前时间
     * @param context
     * @param key
     */
    public static void setTimeUnix(Context context,String key){
    		SharedPreferences sp =context.getSharedPreferences("GetDataTime", Context.MODE_PRIVATE);
    		// Stores the current second under key in the file getTimeUnix reads; commit writes
    		// synchronously before returning.
    		sp.edit().putLong(key, Utils.getUnix()).commit();
    }
    /**
     * 当前时间的秒数
     * @return
     */
	 public static long getUnix(){
		 Date date = new Date(); 
		 // Integer division truncates the milliseconds to whole seconds since the epoch.
		 return date.getTime()/1000;
	}
	 
	/**
	 * 弹出popwindow(底)
	 * @param context
	 * @param popunwindwow
	 * @param parent
	 * @return
	 */
	 public static PopupWindow getPopupWindow(Context context, View popunwindwow,View parent) {
		    // Full screen, and focusable (last argument true), so the popup takes input focus
		    // while shown.
		    PopupWindow popupWindow = new PopupWindow(popunwindwow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		    popupWindow.setAnimationStyle(R.style.PopupAnimation);
		    // An empty BitmapDrawable background; PopupWindow needs a background for outside
		    // touches and the back key to dismiss it.
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    // Shown at the bottom of parent's window, using the PopupAnimation style set above.
		    popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		    popupWindow.update();
			return popupWindow;
		}
	
	 /**
	  * 弹出popuwindow（中)
	  * @param context
	  * @param popunwindwow
	  * @param parent
	  * @return
	  */
	 public static PopupWindow getPopupWindow2(Context context, View popunwindwow,View parent) {
		    // Same setup as getPopupWindow; only the gravity differs, CENTER instead of BOTTOM.
		    PopupWindow popupWindow = new PopupWindow(popunwindwow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		    popupWindow.setAnimationStyle(R.style.PopupAnimation);
		    popupWindow.setBackgroundDrawable(new BitmapDrawable());
		    popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		    popupWindow.update();
			return popupWindow;
		}
	 
	 /**
	  * 获得当前屏幕的宽度
	  * @param context
	  * @return
	  */
	  public static  float getWidth(Context context){
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        // Width in pixels of the default display, returned as float.
	        return display.getWidth();
	  }
		    
}
