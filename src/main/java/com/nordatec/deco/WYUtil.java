/*
 * Static helpers over one private SharedPreferences file whose values are all strings. Bookmarks
 * live under the key "Bookmarks" as one comma-joined string. Each bookmark method reads that
 * string fresh, splits it into a list, checks or edits the list, and joins and commits it back, so
 * nothing is cached here. log has an empty body, so every log call only builds its message string.
 */
package com.nordatec.deco;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;

public class WYUtil {
    private static String TAG_CLASS = "WYUtil::";
    
    /**
     * Discards both arguments; callers still pay for string concatenation.
     */
    public static void log(int iFlag, String strData){}

	public static String getSharePrefData(Context context, String strField) {
	    // All helpers here share the "Pref" file.
	    SharedPreferences pref = context.getSharedPreferences("Pref", Context.MODE_PRIVATE);
	    // A missing key returns "", which every bookmark helper treats as no bookmarks.
	    return pref.getString(strField, "");
	}

	public static boolean setSharePrefData(Context context, String strField, String strValue) {
	    SharedPreferences shrdPref = context.getSharedPreferences("Pref", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = shrdPref.edit();
	    editor.putString(strField, strValue);
	    // commit writes synchronously and returns whether the write succeeded.
	    return editor.commit();
	}
	
	/**
	 * Bookmarks are stored as one comma-joined string, newest first. A bookmark containing a comma
	 * would be read back as two entries. An empty stored string yields an empty list.
	 */
	public static ArrayList<String> getBookmarks(Context context) {
		
		String strBookmarks = getSharePrefData(context, "Bookmarks");
		
		WYUtil.log(0, TAG_CLASS + "getBookmarks - " + strBookmarks);
		ArrayList<String> arrBookmark = new ArrayList<String>();
		// "".split(",") gives one empty element, so an empty string is not split.
		if(strBookmarks.length() != 0) {
			// Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can
			// change.
			arrBookmark = new ArrayList<String>(Arrays.asList(strBookmarks.split(",")));
		}
		return arrBookmark;
	}

	public static boolean setBookmarks(Context context, ArrayList<String> arrBookmark) {
		WYUtil.log(0, TAG_CLASS + "setBookmarks - before: " + arrBookmark.toString());
		String strBookmarks = "";
		// An empty list is stored as "", the same value a missing key reads as.
		if(arrBookmark.size() > 0) {
			strBookmarks = TextUtils.join(",", arrBookmark);
		}
		
		WYUtil.log(0, TAG_CLASS + "setBookmarks - bookmarks string : " + strBookmarks);
		setSharePrefData(context, "Bookmarks", strBookmarks);
		
		WYUtil.log(0, TAG_CLASS + "setBookmarks - after: " + strBookmarks);
		
		// Returns true whatever the write result was.
		return true;
	}
	
	public static boolean addBookmark(Context context, String strBookmark) {
		boolean bRet = false;
		String strBookmarks = getSharePrefData(context, "Bookmarks");
		ArrayList<String> arrBookmark;
		
		WYUtil.log(0, TAG_CLASS + "addBookmark - " + strBookmarks);
		if(strBookmarks.length() == 0){
			arrBookmark = new ArrayList<String>();
		}else {
			arrBookmark = new ArrayList<String>(Arrays.asList(strBookmarks.split(",")));
		}	
		
		WYUtil.log(0, TAG_CLASS + "addBookmark - toString():" + arrBookmark.toString());
		
		// An existing bookmark is not written again and keeps its place; the method still returns
		// true.
		if(arrBookmark.contains(strBookmark)){
			WYUtil.log(0, TAG_CLASS + "addBookmark - is Exists Bookmark");
			bRet = true;
		}else {
			// Inserting at index 0 keeps newest first: stored "b,a" plus "c" becomes "c,b,a".
			arrBookmark.add(0, strBookmark);
			strBookmarks = TextUtils.join(",", arrBookmark);
			
			WYUtil.log(0, TAG_CLASS + "addBookmark - " + strBookmarks);
			bRet = setSharePrefData(context, "Bookmarks", strBookmarks);
		}
		
		return bRet;
	}
	
	public static boolean isBookmark(Context context, String strBookmark) {
		boolean bRet = false;
		String strBookmarks = getSharePrefData(context, "Bookmarks");
		
		WYUtil.log(0, TAG_CLASS + "isBookmark - " + strBookmarks);
		if(strBookmarks.length() != 0) {
			ArrayList<String> arrBookmark = new ArrayList<String>(Arrays.asList(strBookmarks.split(",")));
			
			WYUtil.log(0, TAG_CLASS + "isBookmark - toString():" + arrBookmark.toString());
			
			if(arrBookmark.contains(strBookmark)){
				WYUtil.log(0, TAG_CLASS + "isBookmark - is Exists Bookmark");
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	public static boolean removeBookmark(Context context, String strBookmark) {
		String strBookmarks = getSharePrefData(context, "Bookmarks");
		
		WYUtil.log(0, TAG_CLASS + "removeBookmark - " + strBookmarks);
		// No empty check here: "" splits to [""], removing a missing name changes nothing, and
		// joining gives "" again.
		ArrayList<String> arrBookmark = new ArrayList<String>(Arrays.asList(strBookmarks.split(",")));
		
		// Removes only the first equal entry, e.g. "c,b,a" minus "b" stores "c,a".
		arrBookmark.remove(strBookmark);
		
		strBookmarks = TextUtils.join(",", arrBookmark);
		if(strBookmarks == null) {
			strBookmarks = "";
		}
		WYUtil.log(0, TAG_CLASS + "removeBookmark - " + strBookmarks);
		
		return setSharePrefData(context, "Bookmarks", strBookmarks);
	}
	
	public static void hideKeyboard(Context c, View v)
    {
        // With no view there is no window token, so nothing is hidden.
        if (v != null)
        {
           InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
           // The token tells the input method which window's keyboard to close; flags 0 means no
           // extra conditions.
           imm.hideSoftInputFromWindow(v.getWindowToken(), /* flags */0);
        }
    }
}
