/*
 * Provides an on-screen dial pad that edits a phone-number field and starts a call. Each key view
 * found in the layout gets a click listener. These insert one character at the cursor through
 * input(), delete the character before it, clear the field, or begin a call. The system soft
 * keyboard is suppressed, so the keypad is the way to type. callBegin() checks the text with
 * isMobileNO() and then offers a choice between two calling routes in an action sheet.
 */
package com.branoro.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.CallBean;
import com.branoro.bean.ToastBean;
import com.branoro.connect.R;
import com.branoro.utils.AppUtil;
import com.branoro.widget.ActionSheet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DialerActivity extends McBaseActivity {

  @BindView(R.id.phone_num)
  EditText phone_num;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dialer2);
    ButterKnife.bind(this);
    // Needs the bound field, so it runs after ButterKnife.bind.
    hideSoftInputMethod(phone_num);
    getCustomActionBar().setTitle(getString(R.string.dialer_keybod));
    phone_num.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    View view_dialNum0 = findViewById(R.id.dialNum0);
    View view_dialNum1 = findViewById(R.id.dialNum1);
    View view_dialNum2 = findViewById(R.id.dialNum2);
    View view_dialNum3 = findViewById(R.id.dialNum3);
    View view_dialNum4 = findViewById(R.id.dialNum4);
    View view_dialNum5 = findViewById(R.id.dialNum5);
    View view_dialNum6 = findViewById(R.id.dialNum6);
    View view_dialNum7 = findViewById(R.id.dialNum7);
    View view_dialNum8 = findViewById(R.id.dialNum8);
    View view_dialNum9 = findViewById(R.id.dialNum9);
    View view_dialj = findViewById(R.id.dialj);
    View view_dialx = findViewById(R.id.dialx);
    View view_iv_delete = findViewById(R.id.iv_delete);
    View view_iv_call_begin = findViewById(R.id.iv_call_begin);

    // Each key gets a listener only if its view exists in this layout, so a layout lacking some
    // key does not crash here.
    if (view_dialNum0 != null) {
      view_dialNum0.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum0();
        }
      });
    }
    if (view_dialNum1 != null) {
      view_dialNum1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum1();
        }
      });
    }
    if (view_dialNum2 != null) {
      view_dialNum2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum2();
        }
      });
    }
    if (view_dialNum3 != null) {
      view_dialNum3.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum3();
        }
      });
    }
    if (view_dialNum4 != null) {
      view_dialNum4.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum4();
        }
      });
    }
    if (view_dialNum5 != null) {
      view_dialNum5.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum5();
        }
      });
    }
    if (view_dialNum6 != null) {
      view_dialNum6.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum6();
        }
      });
    }
    if (view_dialNum7 != null) {
      view_dialNum7.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum7();
        }
      });
    }
    if (view_dialNum8 != null) {
      view_dialNum8.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum8();
        }
      });
    }
    if (view_dialNum9 != null) {
      view_dialNum9.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialNum9();
        }
      });
    }
    if (view_dialj != null) {
      view_dialj.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialj();
        }
      });
    }
    if (view_dialx != null) {
      view_dialx.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dialx();
        }
      });
    }
    if (view_iv_delete != null) {
      view_iv_delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          delete();
        }
      });
      // Long-pressing the delete key clears the whole number; returning true consumes the press so
      // the ordinary click does not also delete one character.
      view_iv_delete.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
          longDelete();
          return true;
        }
      });
    }
    if (view_iv_call_begin != null) {
      view_iv_call_begin.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          callBegin();
        }
      });
    }
  }

  /**
   * Hides the soft keyboard for the window and stops the field from opening it on focus. On API 16
   * and up it calls setShowSoftInputOnFocus(false) by reflection, and on 14 and 15 the older
   * setSoftInputShownOnFocus. Below 14, or if the method is not found, it falls back to TYPE_NULL
   * input. Other reflection failures are only logged, and the field keeps its default focus
   * behaviour.
   */
  public void hideSoftInputMethod(EditText ed) {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    int currentVersion = android.os.Build.VERSION.SDK_INT;
    String methodName = null;
    if (currentVersion >= 16) {
      // 4.1
      methodName = "setShowSoftInputOnFocus";
    } else if (currentVersion >= 14) {
      // 4.0
      methodName = "setSoftInputShownOnFocus";
    }

    if (methodName == null) {
      ed.setInputType(InputType.TYPE_NULL);
    } else {
      Class<EditText> cls = EditText.class;
      Method setShowSoftInputOnFocus;
      try {
        setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
        setShowSoftInputOnFocus.setAccessible(true);
        setShowSoftInputOnFocus.invoke(ed, false);
      } catch (NoSuchMethodException e) {
        ed.setInputType(InputType.TYPE_NULL);
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (InvocationTargetException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Accepts a number when either pattern matches the whole string. The first wants 11 digits
   * starting 13, 14, 15, 17 or 18, e.g. "13812345678". The second accepts any run of 9 to 13
   * digits, e.g. "0101234567" (10 digits). Text containing '#' or '*' matches neither.
   */
  public static boolean isMobileNO(String mobiles) {
    Pattern p1 = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
    Matcher m1 = p1.matcher(mobiles);
    Pattern p2 = Pattern.compile("\\d{2,5}\\d{7,8}");
    Matcher m2 = p2.matcher(mobiles);
    return m1.matches() || m2.matches();
  }

  /**
   * Shows an action sheet with two call routes built from the two string resources, in that index
   * order.
   */
  void beginCallWay(final String tel) {
    List<String> list = new ArrayList<String>();
    list.add(0, getString(R.string.special_line));
    list.add(1, getString(R.string.normal_line));
    ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
      @Override
      public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
      }

      @Override
      public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
        // The first entry places the call through CallBean with an empty second argument and shows
        // a loading indicator that delayHindLoading() removes after two seconds; any other entry
        // hands the number to AppUtil.doCallAction.
        if (index == 0) {
          showLoading(false);
          CallBean.getInstance().telCall(tel, "");
          delayHindLoading();
        }else{
          AppUtil.doCallAction(tel,context);
        }
      }
    };
    ActionSheet as = ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle(com.branoro.course.R.string.cancel).
        setOtherButtonTitles(list.toArray(new String[0])).
        setCancelableOnTouchOutside(true).setListener(listener).build();
    as.show();
  }

  /**
   * The Handler binds to the calling thread's looper, so when called from the action-sheet click
   * the hide runs on the UI thread 2000 ms later.
   */
  void delayHindLoading() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        hideLoading();
      }
    }, 2000);
  }




  /**
   * Inserts str at the cursor and moves the cursor one place right. The length check is made
   * before inserting, so text of 12 characters still accepts one more and the field tops out at
   * 13; at 13, keys do nothing. Example: "123" with the cursor at 1 plus "9" becomes "1923" with
   * the cursor at 2.
   */
  private void input(String str) {
    int c = phone_num.getSelectionStart();
    String p = phone_num.getText().toString();
    if (p.length() <= 12) {
      phone_num.setText(p.substring(0, c) + str + p.substring(phone_num.getSelectionStart(), p.length()));
      phone_num.setSelection(c + 1, c + 1);
    }
  }

  void dialNum0() {
    input("0");
  }

  void dialNum1() {
    input("1");
  }

  void dialNum2() {
    input("2");
  }

  void dialNum3() {
    input("3");
  }

  void dialNum4() {
    input("4");
  }

  void dialNum5() {
    input("5");
  }

  void dialNum6() {
    input("6");
  }

  void dialNum7() {
    input("7");
  }

  void dialNum8() {
    input("8");
  }

  void dialNum9() {
    input("9");
  }

  void dialj() {
    input("#");
  }

  void dialx() {
    input("*");
  }

  /**
   * Removes the character just before the cursor and moves the cursor back one; with the cursor at
   * 0 nothing changes. Example: "123" with the cursor at 2 becomes "13" with the cursor at 1.
   */
  void delete() {
    int c = phone_num.getSelectionStart();
    if (c > 0) {
      String p = phone_num.getText().toString();
      phone_num.setText(p.substring(0, c - 1) + p.substring(phone_num.getSelectionStart(), p.length()));
      phone_num.setSelection(c - 1, c - 1);
    }

  }

  void longDelete() {
    phone_num.setText("");
  }

  /**
   * Empty text, and text failing isMobileNO(), each show an error toast instead of starting a
   * call.
   */
  void callBegin() {
    String telStr = phone_num.getText().toString();
    if (telStr.length() > 0) {
      if (isMobileNO(telStr)) {
        beginCallWay(telStr);
      } else {
        ToastBean.getInstance().showToast("号码不正确");
      }
    } else {
      ToastBean.getInstance().showToast("号码不能为空");
    }
  }

}
