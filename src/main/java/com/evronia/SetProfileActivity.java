/*
 * Lets a logged-in user edit nickname, email, address and a car choice, posts the update to a JSON
 * endpoint, and then refreshes the locally stored profile. onCreate fills the fields from the
 * MyApplication.Userinfo preferences and fetches the car brand list. The three list rows open
 * dialogs in a fixed order: brand, then models for that brand, then sizes for that model. Each
 * dialog writes its pick into the str_* fields and clears the picks below it. Saving posts
 * UserInfoUpdate and, on Result "0", posts UserInfo, writes every returned field back through the
 * shared editor, sets result 1 and closes the screen.
 */
package com.evronia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.neopixl.pixlui.components.edittext.EditText;
import com.evronia.application.MyApplication;

import java.security.MessageDigest;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetProfileActivity extends Activity implements OnClickListener {

	ImageView btn_back;
	TextView save;
	EditText et_name, et_phone, et_email, et_address;

	LinearLayout ll_CarList, ll_CarModelList, ll_CarSizeList;

	/**
	 * Editor on the same preferences the fields are read from. It is created in onCreate and
	 * written to only in the UserInfo callback, so nothing is saved until both chained requests
	 * succeed.
	 */
	SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_profile);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		save = (TextView) findViewById(R.id.save);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_email = (EditText) findViewById(R.id.et_email);
		et_address = (EditText) findViewById(R.id.et_address);

		ll_CarList = (LinearLayout) findViewById(R.id.ll_CarList);
		ll_CarModelList = (LinearLayout) findViewById(R.id.ll_CarModelList);
		ll_CarSizeList = (LinearLayout) findViewById(R.id.ll_CarSizeList);

		// The brand request is asynchronous and starts before the fields are filled. If the user
		// taps the brand row before it answers, car_names is still empty and chooseCar shows
		// nothing.
		initCarListData();

		et_name.setText(MyApplication.Userinfo.getString("NiName", ""));
		et_phone.setText(MyApplication.Userinfo.getString("Mobile", ""));
		et_email.setText(MyApplication.Userinfo.getString("UserEmail", ""));
		et_address.setText(MyApplication.Userinfo.getString("UserAdd", ""));

		// Taken once here and reused by the nested callbacks, which hold no editor of their own.
		editor = MyApplication.Userinfo.edit();

		btn_back.setOnClickListener(this);
		ll_CarList.setOnClickListener(this);
		ll_CarModelList.setOnClickListener(this);
		ll_CarSizeList.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	/**
	 * Parallel lists: index i of car_ids and car_names describe the same entry, and the dialogs
	 * read both lists by the clicked position. The model and size pairs follow the same rule.
	 */
	private ArrayList<String> car_ids = new ArrayList<String>();
	private ArrayList<String> car_names = new ArrayList<String>();

	private ArrayList<String> model_ids = new ArrayList<String>();
	private ArrayList<String> model_names = new ArrayList<String>();

	private ArrayList<String> size_ids = new ArrayList<String>();
	private ArrayList<String> size_names = new ArrayList<String>();

	/**
	 * Loads brand ids and names into car_ids and car_names; it shows no dialog, and chooseCar
	 * later reads these lists.
	 */
	private void initCarListData() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", "CarList");
		finalHttp.post("http://api.carlink.example/json", params, new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String Result = jsonObject.getString("Result");
					String Msg = jsonObject.getString("Msg");

					// The payload is the first element of Data, and DataCount gates reading List,
					// so a count of 0 leaves the brand lists empty. Any missing key throws
					// JSONException, which is only printed.
					JSONObject jsonObject2 = jsonObject.getJSONArray("Data").getJSONObject(0);
					int DataCount = jsonObject2.getInt("DataCount");

					if (DataCount > 0) {
						JSONArray ja_List = jsonObject2.getJSONArray("List");
						for (int i = 0; i < ja_List.length(); i++) {
							String id = ja_List.getJSONObject(i).getString("ID");
							String name = ja_List.getJSONObject(i).getString("Name");
							// Appended without clearing, unlike the model and size lists; this is
							// safe because it runs once per onCreate.
							car_names.add(name);
							car_ids.add(id);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only network failures reach here; a reply that is not valid JSON goes through
				// onSuccess and is swallowed by the catch.
				Toast.makeText(SetProfileActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Finishes with a right-slide transition, and the super call after finish still runs the
	 * default back handling. The UserInfo callback also closes the screen through this method.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;

		// Builds UserInfoUpdate from stored credentials plus the edited fields. The phone field is
		// only displayed and never read back here.
		case R.id.save:
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("Action", "UserInfoUpdate");
			params.put("UserID", MyApplication.Userinfo.getString("UserID", ""));
			params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
			// The Mobile parameter is taken from the stored UserName key, not from et_phone.
			params.put("Mobile", MyApplication.Userinfo.getString("UserName", ""));
			params.put("NiName", et_name.getText().toString() + "");
			params.put("UserEmail", et_email.getText().toString() + "");
			params.put("UserAdd", et_address.getText().toString() + "");
			// Car fields go out only as a complete set. For example, with a brand and model chosen
			// but no size, none of the six are sent and the server keeps its existing car values.
			if (!"".equals(str_car_id) && !"".equals(str_car_name) && !"".equals(str_model_id) && !"".equals(str_model_name) && !"".equals(str_size_id) && !"".equals(str_size_name)) {
				params.put("CarID", str_car_id);
				params.put("CarName", str_car_name);
				params.put("CarModelID", str_model_id);
				params.put("CarModelName", str_model_name);
				params.put("CarSizeID", str_size_id);
				params.put("CarSizeName", str_size_name);
			}

			finalHttp.post("http://api.carlink.example/json", params, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						String Result = jsonObject.getString("Result");
						String Msg = jsonObject.getString("Msg");

						// Any non-empty server message is shown whether the update succeeded or
						// not.
						if (!"".equals(Msg) && Msg != null) {
							Toast.makeText(SetProfileActivity.this, Msg, Toast.LENGTH_SHORT).show();
						}
						// Result "0" counts as success, and only then is the profile re-fetched so
						// the local preferences match the server.
						if ("0".equals(Result)) {
							GetUserInfo();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				};

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

				// Re-reads the full profile with the stored UserName and UserPwd, then copies it
				// into the preferences.
				private void GetUserInfo() {
					FinalHttp finalHttp = new FinalHttp();
					AjaxParams params = new AjaxParams();
					params.put("Action", "UserInfo");
					params.put("UserName", MyApplication.Userinfo.getString("UserName", ""));
					params.put("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
					finalHttp.post("http://api.carlink.example/json", params, new AjaxCallBack<Object>() {
						public void onSuccess(Object t) {
							try {
								JSONObject jsonObject = new JSONObject(t.toString());
								String Result = jsonObject.getString("Result");
								String Msg = jsonObject.getString("Msg");

								JSONObject jsonObject2 = jsonObject.getJSONArray("Data").getJSONObject(0);

								// Every value is read before the first put, so a missing key
								// throws before the editor is touched and no partial profile is
								// written.
								String UserID = jsonObject2.getString("UserID");
								String UserName = jsonObject2.getString("UserName");
								String UserPwd = jsonObject2.getString("UserPwd");
								String CNName = jsonObject2.getString("CNName");
								String NiName = jsonObject2.getString("NiName");
								String UserEmail = jsonObject2.getString("UserEmail");
								String Photo = jsonObject2.getString("Photo");
								String Mobile = jsonObject2.getString("Mobile");
								String UserQQ = jsonObject2.getString("UserQQ");
								String UserSex = jsonObject2.getString("UserSex");
								String Province = jsonObject2.getString("Province");
								String City = jsonObject2.getString("City");
								String Area = jsonObject2.getString("Area");
								String UserAdd = jsonObject2.getString("UserAdd");
								String UserMoney = jsonObject2.getString("UserMoney");
								String UserPoint = jsonObject2.getString("UserPoint");
								String UserLv = jsonObject2.getString("UserLv");
								String State = jsonObject2.getString("State");

								String CarID = jsonObject2.getString("CarID");
								String CarName = jsonObject2.getString("CarName");
								String CarModelID = jsonObject2.getString("CarModelID");
								String CarModelName = jsonObject2.getString("CarModelName");
								String CarSizeID = jsonObject2.getString("CarSizeID");
								String CarSizeName = jsonObject2.getString("CarSizeName");

								editor.putString("UserID", UserID);
								editor.putString("UserName", UserName);
								// UserPwd keeps the locally stored value rather than the one in
								// the reply.
								editor.putString("UserPwd", MyApplication.Userinfo.getString("UserPwd", ""));
								editor.putString("CNName", CNName);
								editor.putString("NiName", NiName);
								editor.putString("UserEmail", UserEmail);
								editor.putString("Photo", Photo);
								editor.putString("Mobile", Mobile);
								editor.putString("UserQQ", UserQQ);
								editor.putString("UserSex", UserSex);
								editor.putString("Province", Province);
								editor.putString("City", City);
								editor.putString("Area", Area);
								editor.putString("UserAdd", UserAdd);
								editor.putString("UserMoney", UserMoney);
								editor.putString("UserPoint", UserPoint);
								editor.putString("UserLv", UserLv);
								editor.putString("State", State);

								editor.putString("CarID", CarID);
								editor.putString("CarName", CarName);
								editor.putString("CarModelID", CarModelID);
								editor.putString("CarModelName", CarModelName);
								editor.putString("CarSizeID", CarSizeID);
								editor.putString("CarSizeName", CarSizeName);

								// isLogin is set so that SettingActivity keeps treating the user
								// as logged in.
								editor.putBoolean("isLogin", true);
								editor.commit();
								// Result code 1 is set before closing, so the caller receives it
								// when this screen finishes.
								setResult(1);
								onBackPressed();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(t);
						};
					});
				}
			});

			break;

		case R.id.ll_CarList:
			chooseCar();
			break;
		case R.id.ll_CarModelList:
			chooseModel();
			break;
		// Falls back to the first unset level. With no brand picked it opens the brand list; with
		// a brand but no model it opens the model list; only with both does it request sizes.
		case R.id.ll_CarSizeList:
			if ("".equals(str_car_id)) {
				chooseCar();
			} else if ("".equals(str_model_id)) {
				chooseModel();
			} else {
				chooseSize();
			}
			break;
		}
	}

	/**
	 * Requests sizes for str_model_id and, when any come back, replaces the size lists and shows
	 * them in a list dialog. A tap stores the size pick and cancels the dialog. Its only caller
	 * reaches it with str_model_id already set.
	 */
	private void chooseSize() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("Action", "CarSizeList");
		params.put("CarModelId", str_model_id);
		finalHttp.post("http://api.carlink.example/json", params, new AjaxCallBack<Object>() {
			public void onSuccess(Object t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String Result = jsonObject.getString("Result");
					String Msg = jsonObject.getString("Msg");

					JSONObject jsonObject2 = jsonObject.getJSONArray("Data").getJSONObject(0);
					int DataCount = jsonObject2.getInt("DataCount");

					if (DataCount > 0) {
						// Cleared only when DataCount is positive, so an empty reply leaves the
						// previous lists and shows no dialog.
						size_names.clear();
						size_ids.clear();
						JSONArray jsonArray = jsonObject2.getJSONArray("List");
						for (int i = 0; i < jsonArray.length(); i++) {
							String id = jsonArray.getJSONObject(i).getString("ID");
							String name = jsonArray.getJSONObject(i).getString("Name");
							size_names.add(name);
							size_ids.add(id);
						}
						if (size_names.size() > 0) {
							Builder builder = new AlertDialog.Builder(SetProfileActivity.this);
							// Kept in the shared create field so the row click handlers can cancel
							// it. Each chooser overwrites this field with its own dialog.
							create = builder.create();
							View inflate = getLayoutInflater().inflate(R.layout.dia_listview, null);
							ListView listView = (ListView) inflate.findViewById(R.id.listView);
							listView.setAdapter(new BaseAdapter() {

								@Override
								public View getView(final int position, View convertView, ViewGroup parent) {
									// Each row is inflated fresh and convertView is ignored. The
									// click handler captures position to index the parallel lists.
									View inflate = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
									TextView textView = (TextView) inflate.findViewById(android.R.id.text1);
									textView.setText(size_names.get(position));
									inflate.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											str_size_id = size_ids.get(position);
											str_size_name = size_names.get(position);
											if (create != null) {
												create.cancel();
											}
										}
									});
									return inflate;
								}

								@Override
								public long getItemId(int position) {
									return position;
								}

								@Override
								public Object getItem(int position) {
									// Returns the position itself rather than the name; the rows
									// read names straight from the lists.
									return position;
								}

								@Override
								public int getCount() {
									return size_names.size();
								}
							});
							// Zero spacing lets the inflated list fill the whole dialog.
							create.setView(inflate, 0, 0, 0, 0);
							create.show();

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onSuccess(t);
			};
		});
	}

	/**
	 * Needs a brand: with str_car_id empty it opens the brand dialog instead of sending a request.
	 */
	private void chooseModel() {
		if (!"".equals(str_car_id)) {
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("Action", "CarModelList");
			params.put("CarId", str_car_id);
			finalHttp.post("http://api.carlink.example/json", params, new AjaxCallBack<Object>() {
				public void onSuccess(Object t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						String Result = jsonObject.getString("Result");
						String Msg = jsonObject.getString("Msg");

						JSONObject jsonObject2 = jsonObject.getJSONArray("Data").getJSONObject(0);
						int DataCount = jsonObject2.getInt("DataCount");

						if (DataCount > 0) {
							model_names.clear();
							model_ids.clear();
							JSONArray jsonArray = jsonObject2.getJSONArray("List");
							for (int i = 0; i < jsonArray.length(); i++) {
								String id = jsonArray.getJSONObject(i).getString("ID");
								String name = jsonArray.getJSONObject(i).getString("Name");
								model_names.add(name);
								model_ids.add(id);
							}
							if (model_names.size() > 0) {
								Builder builder = new AlertDialog.Builder(SetProfileActivity.this);
								create = builder.create();
								View inflate = getLayoutInflater().inflate(R.layout.dia_listview, null);
								ListView listView = (ListView) inflate.findViewById(R.id.listView);
								listView.setAdapter(new BaseAdapter() {

									@Override
									public View getView(final int position, View convertView, ViewGroup parent) {
										View inflate = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
										TextView textView = (TextView) inflate.findViewById(android.R.id.text1);
										textView.setText(model_names.get(position));
										inflate.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												str_model_id = model_ids.get(position);
												str_model_name = model_names.get(position);
												// Picking a model invalidates the size choice, so
												// both size fields are reset.
												str_size_id = str_size_name = "";
												if (create != null) {
													create.cancel();
												}
											}
										});
										return inflate;
									}

									@Override
									public long getItemId(int position) {
										return position;
									}

									@Override
									public Object getItem(int position) {
										return position;
									}

									@Override
									public int getCount() {
										return model_names.size();
									}
								});
								create.setView(inflate, 0, 0, 0, 0);
								create.show();

							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(t);
				};
			});
		} else {
			chooseCar();
		}
	}

	/**
	 * Current picks for brand, model and size. An empty string means not chosen, and every check
	 * in this class compares against "" rather than null.
	 */
	String str_car_id = "";
	String str_car_name = "";
	String str_model_id = "";
	String str_model_name = "";
	String str_size_id = "";
	String str_size_name = "";
	/**
	 * The dialog most recently shown by any chooser.
	 */
	private AlertDialog create;

	/**
	 * Uses the brand list loaded in onCreate without a new request, and does nothing while that
	 * list is empty.
	 */
	private void chooseCar() {
		if (car_names.size() > 0) {
			Builder builder = new AlertDialog.Builder(SetProfileActivity.this);
			create = builder.create();
			View inflate = getLayoutInflater().inflate(R.layout.dia_listview, null);
			ListView listView = (ListView) inflate.findViewById(R.id.listView);
			listView.setAdapter(new BaseAdapter() {

				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					View inflate = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
					TextView textView = (TextView) inflate.findViewById(android.R.id.text1);
					textView.setText(car_names.get(position));
					inflate.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							str_car_id = car_ids.get(position);
							str_car_name = car_names.get(position);
							// A new brand invalidates both lower levels, so model and size are
							// cleared together.
							str_model_id = str_model_name = str_size_id = str_size_name = "";
							if (create != null) {
								create.cancel();
							}
						}
					});
					return inflate;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return position;
				}

				@Override
				public int getCount() {

					return car_names.size();
				}
			});
			create.setView(inflate, 0, 0, 0, 0);
			create.show();

		}
	}

	/**
	 * Returns the lowercase hex MD5 of val, or an empty string if the algorithm cannot be
	 * obtained.
	 */
	public static String MD5(String val) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		char[] chars = val.toCharArray();
		byte[] bytes = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			// Each char is narrowed to its low 8 bits; for ASCII text this equals the usual byte
			// encoding.
			bytes[i] = (byte) chars[i];
		}
		byte[] binaryData = md5.digest(bytes);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < binaryData.length; i++) {
			// Masking turns the signed byte into 0..255; for example, -1 becomes 255 and prints as
			// "ff".
			int val2 = binaryData[i] & 0xff;

			// Pads single-digit values, so 10 becomes "0a" and the 16-byte digest always yields 32
			// characters.
			if (val2 < 16) {
				sb.append("0");
			}

			sb.append(Integer.toHexString(val2));

		}

		return sb.toString();
	}

	// XOR every character with the fixed key 108
	public static String encryptmd5(String key) {
		// Applying it twice restores the input. For example, 'a' (97) XOR 108 gives 13, and 13 XOR
		// 108 gives 97 again.
		char[] chars = key.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ 108);
		}
		return new String(chars);
	}
}
