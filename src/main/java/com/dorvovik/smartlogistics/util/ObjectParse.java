/*
 * Turns JSON text into typed lists of the app's entity classes with Gson, reads a raw text
 * resource as GBK-decoded text, and holds sample JSON for car types, the two side menus and a
 * goods list. Each list parser builds a fresh Gson and passes an anonymous TypeToken subclass, so
 * the generic element type survives erasure and Gson binds to the entity class. The parsers share
 * no state and may be called in any order. The constants use single-quoted keys and strings, which
 * Gson's lenient parsing of strings accepts, so they can be passed straight to getMenu, getCarType
 * or getGoods. main parses the right menu and then fetches a bitmap.
 */
package com.dorvovik.smartlogistics.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.ab.util.AbImageUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvovik.smartlogistics.entity.Car;
import com.dorvovik.smartlogistics.entity.CarNet;
import com.dorvovik.smartlogistics.entity.CarType;
import com.dorvovik.smartlogistics.entity.Fix;
import com.dorvovik.smartlogistics.entity.Goods;
import com.dorvovik.smartlogistics.entity.GoodsList;
import com.dorvovik.smartlogistics.entity.Menu;
import com.dorvovik.smartlogistics.entity.News;
import com.dorvovik.smartlogistics.entity.Order;
import com.dorvovik.smartlogistics.entity.SearchLine;
import com.dorvovik.smartlogistics.entity.Subscribe;
import com.dorvovik.smartlogistics.entity.UserLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.List;

public class ObjectParse {
	/**
	 * Builds Menu objects rather than maps because the TypeToken records List<Menu>. Null or empty
	 * input yields null, and malformed JSON throws Gson's JsonSyntaxException instead of returning
	 * an empty list.
	 */
	public static List<Menu> getMenu(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str, new TypeToken<List<Menu>>() {
		}.getType());
	}

	/**
	 * Same pattern as getMenu. The target type is a list, so a top-level JSON object instead of an
	 * array fails with a syntax exception.
	 */
	public static List<Goods> getGoods(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str, new TypeToken<List<Goods>>() {
		}.getType());
	}
	/**
	 * Parses into GoodsList elements, a different entity from the Goods list above.
	 */
	public static List<GoodsList> getGoodsList(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str, new TypeToken<List<GoodsList>>() {
		}.getType());
	}

	/**
	 * Given the cartypes constant below, this returns fifteen entries, one for each CodeID from 16
	 * through 30.
	 */
	public static List<CarType> getCarType(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str, new TypeToken<List<CarType>>() {
		}.getType());
	}

	/**
	 * Parses a JSON array into Car entities, with the same null, empty and malformed-input
	 * behaviour as getMenu.
	 */
	public static List<Car> getCars(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str, new TypeToken<List<Car>>() {
		}.getType());
	}

	/**
	 * Returns SearchLine objects even though the method is named for spec lines.
	 */
	public static List<SearchLine> getSpecLine(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<SearchLine>>() {
				}.getType());
	}
	
	public static List<News> getNews(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<News>>() {
				}.getType());
	}
	
	/**
	 * Produces the same List<Fix> from the same code as getFixs, so the two are interchangeable.
	 */
	public static List<Fix> getFix(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<Fix>>() {
				}.getType());
	}
	
	/**
	 * Parses a JSON array into Order entities.
	 */
	public static List<Order> getOrder(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<Order>>() {
				}.getType());
	}


	/**
	 * Identical in result to getFix.
	 */
	public static List<Fix> getFixs(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<Fix>>() {
				}.getType());
	}
	/**
	 * Parses a JSON array into Subscribe entities.
	 */
	public static List<Subscribe> getSubscribe(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<Subscribe>>() {
				}.getType());
	}


	/**
	 * Parses a JSON array into UserLog entities.
	 */
	public static List<UserLog> getUserLog(String str) {

		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<UserLog>>() {
				}.getType());
	}

	/**
	 * Parses a JSON array into CarNet entities.
	 */
	public static List<CarNet> getCarNet(String str) {
		Gson gson = new Gson();
		return gson.fromJson(str,
				new TypeToken<List<CarNet>>() {
				}.getType());
	}


	/**
	 * The wildcard element type gives Gson no class to bind to, so objects come back as maps,
	 * numbers as Double and nested arrays as lists. For example, [{'a':1}] gives one map whose
	 * value for a is 1.0. Null or empty input returns null.
	 */
	public static List<?> jsonToList(String str) {
		Gson gson = new Gson();
		List<?> list = null;
		if (gson != null) {
			Type type = new TypeToken<List<?>>() {
			}.getType();
			list = gson.fromJson(str, type);

		}
		return list;
	}


	/**
	 * Reads a raw resource line by line and appends a newline after every line, the last one
	 * included. A file with lines a and b therefore comes back as "a\nb\n". If the resource is
	 * missing, the charset is unsupported or a read fails, it shows a toast and returns whatever
	 * was gathered before the failure. That result is empty if the resource never opened.
	 */
	public static String readFile(Context context, int resId) {
		Resources r = context.getResources();
		InputStream is = null;
		BufferedReader br = null;

		StringBuffer resultSb = new StringBuffer();
		resultSb.append("");

		try {
			// GBK
			is = r.openRawResource(resId);
			// The charset is fixed. A file saved in another encoding is still read without an
			// exception, but its non-ASCII bytes decode to wrong or replacement characters.
			br = new BufferedReader(new InputStreamReader(is, "GBK"));
			String line = null;
			// readLine strips the line terminator and returns null at end of stream, which ends
			// the loop.
			while (null != (line = br.readLine())) {
				resultSb.append(line + "\n");
			}
		} catch (Resources.NotFoundException e) {
			AbToastUtil.showToast(context, "文本文件不存在");
		} catch (UnsupportedEncodingException e) {
			AbToastUtil.showToast(context, "文本编码出现异常");
		} catch (IOException e) {
			AbToastUtil.showToast(context, "文件读取错误");
		} finally {
			// Both closes share one try, so an IOException from closing the stream skips closing
			// the reader. The error is only printed and never reaches the caller.
			try {
				if (null != is) {
					is.close();
				}
				if (null != br) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Always returns a non-null string, even after a caught failure.
		return resultSb.toString();
	}
	// 车辆型号
	public static final String cartypes = "[{'CodeID':16,'Code':'16','Text':'厢式车'},{'CodeID':17,'Code':'17','Text':'平板车'},{'CodeID':18,'Code':'18','Text':'高栏车'},{'CodeID':19,'Code':'19','Text':'面包车'},{'CodeID':20,'Code':'20','Text':'三轮车'},{'CodeID':21,'Code':'21','Text':'集装车'},{'CodeID':22,'Code':'22','Text':'冷藏车'},{'CodeID':23,'Code':'23','Text':'半封闭'},{'CodeID':24,'Code':'24','Text':'特种车'},{'CodeID':25,'Code':'25','Text':'危险品车'},{'CodeID':26,'Code':'26','Text':'低栏车'},{'CodeID':27,'Code':'27','Text':'罐装车'},{'CodeID':28,'Code':'28','Text':'半挂车'},{'CodeID':29,'Code':'29','Text':'可拼车'},{'CodeID':30,'Code':'30','Text':'五轮车'}]";
	// 左侧菜单
	public static final String leftMenustr = "[{'MenuID':1,'ParentID':'0','MenuName':'货主','Child':[{'MenuID':28,'ParentID':'1','MenuName':'即时车源','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'},{'MenuID':4,'ParentID':'1','MenuName':'货源发布','IconURL':'biao1.png','IconURLStr':'/UploadFiles/Menu/biao1.png'},{'MenuID':5,'ParentID':'1','MenuName':'查找车源','IconURL':'biao2.png','IconURLStr':'/UploadFiles/Menu/biao2.png'},{'MenuID':6,'ParentID':'1','MenuName':'短途配送','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'},{'MenuID':26,'ParentID':'1','MenuName':'待确认订单','IconURL':'biao3.png','IconURLStr':'/UploadFiles/Menu/biao3.png'}],'IconURL':'','IconURLStr':''},{'MenuID':2,'ParentID':'0','MenuName':'车主','Child':[{'MenuID':29,'ParentID':'2','MenuName':'即时货源','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'},{'MenuID':7,'ParentID':'2','MenuName':'车源发布','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'},{'MenuID':8,'ParentID':'2','MenuName':'货源预定','IconURL':'biao5.png','IconURLStr':'/UploadFiles/Menu/biao5.png'},{'MenuID':9,'ParentID':'2','MenuName':'周边维修','IconURL':'biao6.png','IconURLStr':'/UploadFiles/Menu/biao6.png'},{'MenuID':27,'ParentID':'2','MenuName':'我的订单','IconURL':'biao4.png','IconURLStr':'/UploadFiles/Menu/biao4.png'}],'IconURL':'','IconURLStr':''},{'MenuID':3,'ParentID':'0','MenuName':'精品物流','Child':[{'MenuID':10,'ParentID':'3','MenuName':'品牌专线','IconURL':'biao7.png','IconURLStr':'/UploadFiles/Menu/biao7.png'},{'MenuID':11,'ParentID':'3','MenuName':'专线查询','IconURL':'biao8.png','IconURLStr':'/UploadFiles/Menu/biao8.png'},{'MenuID':12,'ParentID':'3','MenuName':'落货分流','IconURL':'biao9.png','IconURLStr':'/UploadFiles/Menu/biao9.png'}],'IconURL':'','IconURLStr':''}]";
	// 右侧菜单
	public static final String rightMenustr = "[{'MenuID':24,'ParentID':'0','MenuName':'功能','Child':[{'MenuID':13,'ParentID':'24','MenuName':'货运信息市场','IconURL':'','IconURLStr':''},{'MenuID':14,'ParentID':'24','MenuName':'推荐分享','IconURL':'','IconURLStr':''},{'MenuID':15,'ParentID':'24','MenuName':'意见反馈','IconURL':'','IconURLStr':''},{'MenuID':16,'ParentID':'24','MenuName':'周边应用','IconURL':'','IconURLStr':''},{'MenuID':17,'ParentID':'24','MenuName':'我的账户','IconURL':'','IconURLStr':''}],'IconURL':'','IconURLStr':''},{'MenuID':25,'ParentID':'0','MenuName':'系统','Child':[{'MenuID':18,'ParentID':'25','MenuName':'新闻资讯','IconURL':'','IconURLStr':''},{'MenuID':19,'ParentID':'25','MenuName':'关于我们','IconURL':'','IconURLStr':''},{'MenuID':20,'ParentID':'25','MenuName':'使用说明','IconURL':'','IconURLStr':''},{'MenuID':21,'ParentID':'25','MenuName':'级别设定','IconURL':'','IconURLStr':''},{'MenuID':22,'ParentID':'25','MenuName':'协议','IconURL':'','IconURLStr':''},{'MenuID':23,'ParentID':'25','MenuName':'退出','IconURL':'','IconURLStr':''}],'IconURL':'','IconURLStr':''}]";
	// 货物列表
	public static final String goodstr = "[{'GoodsID':3,'GoodsName':'\"木材\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T15:31:51.663','StartingCityName':'铁岭市','DestinationCityName':'长春市','CarSpecName':'2.5米','CarTypeName':'三轮车','OrderName':'未成交','VipLevel':0},{'GoodsID':4,'GoodsName':'\"机器\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T15:33:38.297','StartingCityName':'沈阳市','DestinationCityName':'巴彦淖尔市','CarSpecName':'2.5米','CarTypeName':'三轮车','OrderName':'未成交','VipLevel':0},{'GoodsID':5,'GoodsName':'\"木材\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T15:41:28.327','StartingCityName':'无锡市','DestinationCityName':'常州市','CarSpecName':'2.5米','CarTypeName':'三轮车','OrderName':'未成交','VipLevel':0},{'GoodsID':6,'GoodsName':'\"泡沫\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T15:41:41.967','StartingCityName':'无锡市','DestinationCityName':'常州市','CarSpecName':'2.5米','CarTypeName':'三轮车','OrderName':'未成交','VipLevel':0},{'GoodsID':7,'GoodsName':'\"家具\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T15:41:58.047','StartingCityName':'无锡市','DestinationCityName':'常州市','CarSpecName':'2.5米','CarTypeName':'三轮车','OrderName':'未成交','VipLevel':0},{'GoodsID':8,'GoodsName':'\"机器\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T15:56:21.133','StartingCityName':'徐州市','DestinationCityName':'赣州市','CarSpecName':'12.0米','CarTypeName':'特种车','OrderName':'未成交','VipLevel':0},{'GoodsID':9,'GoodsName':'\"设备11\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T15:56:53.203','StartingCityName':'徐州市','DestinationCityName':'赣州市','CarSpecName':'12.0米','CarTypeName':'特种车','OrderName':'未成交','VipLevel':0},{'GoodsID':10,'GoodsName':'\"医疗\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T16:44:09.803','StartingCityName':'徐州市','DestinationCityName':'赣州市','CarSpecName':'12.0米','CarTypeName':'特种车','OrderName':'未成交','VipLevel':0},{'GoodsID':11,'GoodsName':'\"器件\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T16:45:10.16','StartingCityName':'徐州市','DestinationCityName':'赣州市','CarSpecName':'12.0米','CarTypeName':'特种车','OrderName':'未成交','VipLevel':0},{'GoodsID':12,'GoodsName':'\"器件\"','GoodsWeight':10,'GoodsVolume':0,'UpdateTime':'2015-02-04T16:51:32.477','StartingCityName':'徐州市','DestinationCityName':'赣州市','CarSpecName':'12.0米','CarTypeName':'特种车','OrderName':'未成交','VipLevel':0}]";

	/**
	 * Parses rightMenustr and prints the first top-level menu's name. It then downloads one image
	 * and prints the Bitmap reference. The numeric arguments to getBitmap are passed through as
	 * given.
	 */
	public static void main(String args[]) {
		List<Menu> menus = getMenu(rightMenustr);
		// get(0) needs a non-empty list. The constant has two top-level entries, so this holds.
		System.out.println(menus.get(0).getMenuName());

		// 根据图片URL获取Bitmap
		String url = "/UploadFiles/NewsCover/5af85100-82fa-4ce0-955f-759952ea6c4e.jpg";
		// The relative upload path is appended to a host prefix to form the full image URL, so the
		// call needs network access.
		Bitmap bitmap = AbImageUtil.getBitmap(
				"http://www.freight-portal.example" + url, 2, 300, 250);
		// Prints the object's string form, or null if getBitmap returned none.
		System.out.println(bitmap);
	}

}
