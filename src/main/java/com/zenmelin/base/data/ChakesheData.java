/*
 * Keeps one table in the SQLite file named by the static name, with the table name and column list
 * taken from datafield, and maps its rows to and from Map<String, Object>. onCreate (on first
 * creation of the file) or onSetup creates the table with an autoincrement _id and one
 * varchar(100) column per listfield entry. Add and AddAll insert rows, ReadAll and SearchAll read
 * them back keyed by "_id" and the field names, and Delete and Update match rows by values looked
 * up in a map. Each method opens the database itself, and field, flag, listMaps and map are
 * instance state that every call overwrites.
 */
package com.zenmelin.base.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenmelin.base.util.ObjectUtils;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作，目前仅限增删除查改，创建完成暂时无法改变
 */
public class ChakesheData extends SQLiteOpenHelper {

	/**
	 * Every instance opens this same file, so onCreate runs only for the datafield used when the
	 * file is first created; tables for other datafields have to be made through onSetup.
	 */
	private static String name = "chakeshe";
	// 数据库操作
	private SQLiteDatabase db;
	/**
	 * Version handed to SQLiteOpenHelper; onUpgrade is called only when this is higher than the
	 * version stored in the file.
	 */
	private static int version = 1;
	private DatafieldBean datafield;
	// 结果匹配集
	private List<Map<String, Object>> listMaps;
	private Map<String, Object> map;
	// 拼接的SQL语句
	private String field ="";
	// 查询的标志符
	private boolean flag = false;
	private Context context;

	/**
	 * Only stores the arguments; no database is opened until a method asks for one. datafield must
	 * not be null, because the log line reads datafield.table.
	 */
	public ChakesheData(Context context, DatafieldBean datafield) {
		super(context, name, null, version);
		this.datafield = datafield;
		this.context = context;
		Log.e("ChakesheData==>", datafield.table);
	}

	// 删除表单
	public void  OnDelete(){
		db = this.getWritableDatabase();
 	    db.execSQL("drop table if exists "+datafield.table);
		db.close();
	}
	// 创建表单
	public  void onSetup(){
		db = this.getWritableDatabase();
		// With no fields, a toast is shown and no table is created.
		if (datafield.listfield == null || datafield.listfield.size() <= 0) {
            ToastUtils.show(context, "创建表"+datafield.table+"失败，请查看是否存在字段！");
            return ;
        }
		// Example: table "user" with fields [name, age] ends up as "create table  if not exists
		// user(_id integer PRIMARY KEY AUTOINCREMENT, name varchar(100) ,age varchar(100) )".
		field = "create table  if not exists " + datafield.table
				+ "(_id integer PRIMARY KEY AUTOINCREMENT, ";
		for (int i = 0; i < datafield.listfield.size(); i++) {
			field += datafield.listfield.get(i) + " varchar(100) ,";
		}
		// Strips the comma left by the last loop pass; the check above ensures the loop ran at
		// least once.
		field = field.substring(0, field.length() - 1);
		field += ")";
		Log.e("table==>", field);
		db.execSQL(field);
	}
	// 更新表单信息（未实现）
	public void onUpdate() {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			Log.e("onCreate==>", datafield.table);
			if (datafield.listfield == null || datafield.listfield.size() <= 0) {
                ToastUtils.show(context, "创建表"+datafield.table+"失败，请查看是否存在字段！");
                return ;
            }
			field = "create table  if not exists " + datafield.table
					+ " (_id integer PRIMARY KEY AUTOINCREMENT, ";
			for (int i = 0; i < datafield.listfield.size(); i++) {
				field += datafield.listfield.get(i) + " varchar(100) ,";
			}
			field = field.substring(0, field.length() - 1);
			field += ")";
			Log.e("table==>", field);
			db.execSQL(field);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// 增加方法
	public void Add(Map<String, Object> map) {
		// Only keys listed in listfield are stored, each as its toString text; other keys are
		// ignored, and keys with null values are left out of the row.
		db = this.getWritableDatabase();
		ContentValues c = new ContentValues();
		for (int i = 0; i < datafield.listfield.size(); i++) {
			if (map.containsKey(datafield.listfield.get(i))) {
				if (!ObjectUtils.isEquals(map.get(datafield.listfield.get(i)),
						null)) {
					c.put(datafield.listfield.get(i), map.get(
							datafield.listfield.get(i)).toString());
				}
			}
		}
		db.insert(datafield.table, null, c);
		Log.e("add", "成功！");
		db.close();
	}
	//批量新增  传入参数为List<Map<String,Object>>
	public void AddAll(List<Map<String, Object>> list) {
		// One handle serves every row and is closed once after the loop. Each row is a separate
		// insert with no transaction, so rows inserted before a failure stay inserted.
		db = this.getWritableDatabase();
		for (int j = 0; j < list.size(); j++) {
		ContentValues c = new ContentValues();
		for (int i = 0; i < datafield.listfield.size(); i++) {
			if (list.get(j).containsKey(datafield.listfield.get(i))) {
				if (!ObjectUtils.isEquals(list.get(j).get(datafield.listfield.get(i)),
						null)) {
					c.put(datafield.listfield.get(i), list.get(j).get(
							datafield.listfield.get(i)).toString());
				}
			}
		}
		db.insert(datafield.table, null, c);
		Log.e("add", "成功！");
		}
		db.close();
	}
	/**
	 * 全部查询
	 */
	public List<Map<String,Object>> ReadAll(){
		db = this.getReadableDatabase();
		listMaps = new ArrayList<Map<String, Object>>();
		// Column 0 is read as _id and column i+1 as listfield[i], which holds only if the table
		// was created from this same field list in the same order; every field comes back as a
		// string.
		Cursor cursor = db.rawQuery("select * from "+datafield.table, null);
		while (cursor.moveToNext()) {
			map = new HashMap<String, Object>();
			
			map.put("_id", cursor.getInt(0));
			for(int i=0;i<datafield.listfield.size();i++){
				map.put(datafield.listfield.get(i), cursor.getString(i+1));
			}
			listMaps.add(map);
		}
		db.close();
		return listMaps;
		
	}

	/**
	 * 单独多条件筛选查询
	 * 
	 * @param map
	 *            此处直接传入map
	 * @param f1
	 *            第一个字段名称
	 * @param f2
	 *            第二个字段名称
	 * @param f3
	 *            第三个字段名称
	 * @param flag_Desc
	 *            是否降序排列
	 * @return 返回为Map型的一个List集合
	 */
	public List<Map<String, Object>> SearchAll(Map<String, Object> map,
			String f1, String f2, String f3, boolean flag_Desc) {
		// Up to three equality filters, joined with "and"; an empty name is skipped. Example: f1
		// "", f2 "name", f3 "age" gives "select * from t where name=? and age=?" with args
		// [map.get("name"), map.get("age")]. String.valueOf turns a missing key into the text
		// "null".
		flag = false;
		db = this.getReadableDatabase();
		listMaps = new ArrayList<Map<String, Object>>();
		List<String> args = new ArrayList<String>();
		// 判断筛选条件是否为空
		field = "select * from " + datafield.table;
		if (!StringUtils.isEmpty(f1)) {
			field += " where " + f1 + "=?";
			args.add(String.valueOf(map.get(f1)));
			// flag records that a where clause has begun, so later filters are added with "and".
			flag = true;
		}

		if (!StringUtils.isEmpty(f2)) {
			if (flag) {
				field += " and " + f2 + "=?";
			} else {
				field += " where " + f2 + "=?";
			}
			args.add(String.valueOf(map.get(f2)));
			flag = true;
		}

		if (!StringUtils.isEmpty(f3)) {
			if (flag) {
				field += " and " + f3 + "=?";
			} else {
				field += " where " + f3 + "=?";
			}
			args.add(String.valueOf(map.get(f3)));
		}
		// Without this order clause SQLite returns rows in no guaranteed order; with it, the
		// latest inserts come first.
		if (flag_Desc) {
			field += " order by _id desc";
		}
		Log.e("Field==>", field);
		Cursor cursor = db.rawQuery(field, args.toArray(new String[0]));
		// 设置导入进Map的值
		// 第一列（0）为主键 _id
		while (cursor.moveToNext()) {
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("_id", cursor.getInt(0));
			for (int i = 0; i < datafield.listfield.size(); i++) {
				maps.put(datafield.listfield.get(i), cursor.getString(i + 1));
			}
			listMaps.add(maps);
		}
		db.close();
		return listMaps;
	}

	/**
	 * 单条件删除
	 */
	public boolean Delete(Map<String, Object> map, String term) {
		// map.get(term) must not be null. Returns true only when exactly one row is removed, so
		// deleting two matching rows returns false.
		flag = false;
		db = this.getWritableDatabase();
		int rows = db.delete(datafield.table, term + "=?", new String[] { (map
				.get(term).toString()) });
		if (rows == 1) {
			flag = true;
		}
		db.close();
		return flag;
	}

	/**
	 * 增加新参数进行删除
	 */
	public boolean Delete(Map<String, Object> map, String term, String mark) {
		flag = false;
		db = this.getWritableDatabase();
		// mark is the operator placed between the column and the placeholder, e.g. term "age" with
		// mark "<" gives "age<?".
		int rows = db.delete(datafield.table, term + mark + "?",
				new String[] { (map.get(term).toString()) });
		if (rows == 1) {
			flag = true;
		}
		db.close();
		return flag;
	}

	/**
	 * 多条件删除
	 */
	public boolean Delete(Map<String, Object> map,
			List<Map<String, Object>> terms) {
		flag = false;
		db = this.getWritableDatabase();
		// Each terms entry needs "field" and "sign", and no "?" is added, so the sign must carry
		// it: [{field:a, sign:"=?"}, {field:b, sign:">?"}] gives "a=? and b>? " with one arg per
		// term.
		String t = "";
		String[] argus = new String[terms.size()];
		for (int i = 0; i < terms.size(); i++) {
			t += (i > 0 ? " and " : "") + (terms.get(i).get("field").toString() + (terms.get(i))
					.get("sign").toString()) + " ";
			argus[i] = map.get(terms.get(i).get("field")).toString();
		}
		Log.e("term==>", t);
		int rows = db.delete(datafield.table, t, argus);
		if (rows == 1) {
			flag = true;
		}
		db.close();
		return flag;
	}

	/**
	 * 单条件更新
	 */
	public boolean Update(Map<String, Object> map, String term) {
		// Values are collected as in Add. The result is true when at least one row changed, unlike
		// Delete's exactly-one rule.
		db = this.getWritableDatabase();
		ContentValues c = new ContentValues();
		for (int i = 0; i < datafield.listfield.size(); i++) {
			if (map.containsKey(datafield.listfield.get(i))) {
				if (!ObjectUtils.isEquals(map.get(datafield.listfield.get(i)),
						null)) {
					c.put(datafield.listfield.get(i), map.get(
							datafield.listfield.get(i)).toString());
				}
			}
		}
		flag = db.update(datafield.table, c, term + "=?",
				new String[] { map.get(term).toString() }) > 0;
		db.close();
		return flag;
	}
}
