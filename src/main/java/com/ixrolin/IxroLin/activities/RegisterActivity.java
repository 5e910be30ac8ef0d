/*
 * Registers the user before the app's main screen can be used. The submit handler checks that the
 * name, city and phone fields are all filled, giving each empty one an error background. When all
 * three are filled, it posts them with a generated device id through GetDataService. On HTTP 200
 * it opens MainActivity, stores "k_is_user_registered" as true in Paper and closes itself.
 */
package com.ixrolin.IxroLin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrolin.IxroLin.R;
import com.ixrolin.IxroLin.helper.Helper;
import com.ixrolin.IxroLin.helper.RetrofitClientInstance;
import com.ixrolin.IxroLin.interfaces.GetDataService;

import io.paperdb.Paper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends Activity {
    EditText etName;
    EditText etCity;
    EditText etPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        etName = findViewById(R.id.et_name);
        etCity = findViewById(R.id.et_city);
        etPhone = findViewById(R.id.et_phone);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Every field is checked even after one fails, so all empty fields are highlighted
                // at once. A filled field gets its normal background back.
                boolean allGood = true;
                // The emptiness check does not trim, so a field of spaces passes validation but is
                // sent as an empty string after the trim below.
                if (etName.getText().toString().isEmpty()) {
                    allGood = false;
                    etName.setBackground(getResources().getDrawable(R.drawable.register_textview_error));
                } else {
                    etName.setBackground(getResources().getDrawable(R.drawable.register_textview));
                }
                if (etCity.getText().toString().isEmpty()) {
                    allGood = false;
                    etCity.setBackground(getResources().getDrawable(R.drawable.register_textview_error));
                } else {

                    etCity.setBackground(getResources().getDrawable(R.drawable.register_textview));
                }
                if (etPhone.getText().toString().isEmpty()) {
                    allGood = false;
                    etPhone.setBackground(getResources().getDrawable(R.drawable.register_textview_error));
                } else {
                    etPhone.setBackground(getResources().getDrawable(R.drawable.register_textview));
                }

                if (allGood) {
                    Helper.closeKeyboard(RegisterActivity.this);
                    // The progress indicator is removed in both onResponse and onFailure.
                    Helper.showProgress(RegisterActivity.this,false);

                    Map<String,String> map = new HashMap<>();
                    map.put("Name",etName.getText().toString().trim());
                    map.put("City",etCity.getText().toString().trim());
                    map.put("Cell",etPhone.getText().toString().trim());
                    // The device id is the current epoch time in milliseconds as text, so every
                    // submission sends a new value.
                    map.put("DeviceID",new Date().getTime()+"");
                    map.put("DeviceType","android");


                    GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);
                    Call<Void> call = service.postUserRegistration(map);

                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            Helper.removeProgress(RegisterActivity.this);
                            // Only an exact 200 counts as success. Any other status shows the
                            // connection toast and keeps the user on this screen.
                            if (response.code() == 200) {
                                startActivity(new Intent(RegisterActivity.this,MainActivity.class));
                                // The flag is written as the activity finishes, and finish()
                                // removes this screen from the back stack.
                                Paper.book().write("k_is_user_registered", true);
                                finish();
                            } else {
                                Toast.makeText(RegisterActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            // A network failure only hides the progress indicator and shows no
                            // message.
                            Helper.removeProgress(RegisterActivity.this);
                        }
                    });
                } else {
                    Toast.makeText(RegisterActivity.this, "Please fill the required fields", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
