/*
 * Form where the player enters a name and country, prefilled from UserInfo. Language checkboxes,
 * photo buttons and the image view are built but hidden at the end of onCreate. Submit validates
 * the name, stores the values in UserInfo, persists them with Write and closes. A gallery result
 * (request 1) or camera result (request 2) is displayed, saved to profilePicPath, fitted again to
 * 64 by 64 and saved to lbPicPath.
 */
package jigsaw.animal.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.BitmapUtils;
import com.utils.Globals;
import com.utils.UserInfo;

import java.io.File;
import java.io.InputStream;

public class SubmitDetailsFrame extends Activity implements View.OnClickListener
{
	ImageView imgView = null;
	int imgViewW = 0;
	int imgViewH = 0;

	Button browsePicBtn = null;
	Button takePicBtn   = null;
	Button submitBtn    = null;

	CheckBox englishChk = null;
	CheckBox germanChk 	= null;
    EditText nameTextField = null;
    
    Spinner countrySpineer = null;
    
    TextView enterLanguage = null;
    TextView enterName     = null;
    TextView enterCountry  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.submit_details);

		browsePicBtn = findViewById(R.id.browse_picture);
		takePicBtn   = findViewById(R.id.take_photo);
		submitBtn    = findViewById(R.id.submit_details);

		englishChk   = findViewById(R.id.englishChk);
		germanChk    = findViewById(R.id.germanChk);

		enterLanguage   = findViewById(R.id.selectLanguage);
		enterName       = findViewById(R.id.enterName);
		enterCountry    = findViewById(R.id.selectCountryName);
		
		browsePicBtn.setOnClickListener (this);
		takePicBtn.setOnClickListener   (this);
		submitBtn.setOnClickListener    (this);
		
		englishChk.setOnClickListener    (this);
		germanChk.setOnClickListener     (this);
		
		String userName   = UserInfo. GetInstance().GetName();
		String countryName= UserInfo. GetInstance().GetCountryName();	
		
        // SetLanguage ignores its argument, so the labels are English and the English box is
        // checked whatever ID is stored.
        SetLanguage( UserInfo.GetInstance().GetLanguageID());
		
        nameTextField = findViewById(R.id.name_textfield);
		nameTextField.setText(userName);
		// Puts the cursor after the prefilled name.
		nameTextField.setSelection(nameTextField.getText().length());
		
		 countrySpineer = findViewById(R.id.country_spinner);
		 ArrayAdapter<String> countryNamesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.countrynames)); 
		 countrySpineer.setAdapter(countryNamesAdapter);
		 
		 // "unnamed" means no country was chosen; otherwise the entry with exactly that text is
		 // selected, and with no match the spinner stays on its first item.
		 if(countryName.equals("unnamed")==false )
		 {
			 for(int i=0;i<countrySpineer.getCount();i++)
			 {
				 String s = (String) countrySpineer.getItemAtPosition(i);
	             if(s.equals(countryName))
	             {
	            	 countrySpineer.setSelection(i);
	            	 break;
	             }
	         }
		 }
		
		imgView = findViewById(R.id.image_view);
		// Shows the saved profile picture if the file exists, else the bundled default image.
		File im=new File(Globals.profilePicPath);
		if( im.exists() )
		{
			Bitmap myBitmap = BitmapFactory.decodeFile(Globals.profilePicPath);
			imgView.setImageBitmap(myBitmap);
		}
		else
		{
			imgView.setImageDrawable(getResources().getDrawable(R.drawable.temppic));
		}
		imgView.setOnClickListener (this);
		// The shown drawable's intrinsic size becomes the target size for fitting picked photos.
		imgViewW = imgView.getDrawable().getIntrinsicWidth();
		imgViewH = imgView.getDrawable().getIntrinsicHeight();

		// Only the name field, country spinner and submit button stay visible, so clicks on the
		// hidden controls cannot arrive while they stay hidden.
		enterLanguage.setVisibility  (View.GONE);
		englishChk.setVisibility     (View.GONE);
		germanChk.setVisibility      (View.GONE);
		browsePicBtn.setVisibility   (View.GONE);
		takePicBtn.setVisibility     (View.GONE);
		imgView.setVisibility        (View.GONE);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v.getId() == R.id.browse_picture)
		{
			Intent intent = new Intent (Intent.ACTION_PICK);
			intent.setType("image/*");
			// Request code 1 selects the gallery branch of onActivityResult, and 2 selects the
			// camera branch.
			startActivityForResult(intent, 1); // start gallery to browse image.
		}
		else if(v.getId() == R.id.take_photo || v.getId() == R.id.image_view)
		{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, 2); // start camera to take a photo.
		}
		else if(v.getId() == R.id.englishChk)
		{
	       // The two boxes act as a radio pair: unchecking the checked one re-checks it, so
	       // exactly one stays checked.
	       if(englishChk==v)
	       {
		    	if(englishChk.isChecked())//set to English
		    	{
		    		germanChk.setChecked(false);
		    		SetLanguage( UserInfo.ENGLISH);	
		    	}
		    	else
		    	{
		    		englishChk.setChecked(true);
		    		germanChk.setChecked(false);
		    	}
	       }
	    }
	     else if(v.getId() == R.id.germanChk )
	     {
	    	 if(germanChk==v)
	    	 {
				 if(germanChk.isChecked())//set to German
				 {
					 SetLanguage(UserInfo.GERMAN);
					 englishChk.setChecked(false);
				 }
				 else
				 {
					 germanChk.setChecked(true);
					 englishChk.setChecked(false);
				 }
	    	 }
	     }
	     else if(v.getId() == R.id.submit_details )
	     {
	    	 String name=nameTextField.getText().toString();
	    	 String countryName = countrySpineer.getSelectedItem().toString();
	    	 
	    	 name = name.trim();
			 countryName = countryName.trim();
			 
			 // "unnamed" is rejected because it is the placeholder that makes MyView open this
			 // form again.
			 if(name.length()==0 || name.equals("unnamed") )
			 {
				Toast toast = Toast.makeText(getApplicationContext(), "Please Enter the name", Toast.LENGTH_SHORT); 
			 	toast.setGravity(Gravity.TOP, 0, 85); 
			 	toast.show();
			 	return;
			 }
			 
			 // Position 0 is taken as the prompt entry and stored as the "unnamed" placeholder.
			 if(countrySpineer.getSelectedItemPosition() == 0)//Select Country
			 {
			    	countryName="unnamed";
			 }
			 
			 // Names are capped at 32 chars; a 40-char name keeps its first 32.
			 if(name.length()>32)
			    	name = name.substring(0, 32);
			    
			 UserInfo.GetInstance().SetName( name );
			 UserInfo.GetInstance().SetCountryName(countryName);
			 
			 // With the language boxes hidden, English stays checked, so ENGLISH is what gets
			 // saved.
			 if(englishChk.isChecked())
			 {
				UserInfo.GetInstance().SetLanguageID( UserInfo.ENGLISH );
			 }
			 else
			 {
				UserInfo.GetInstance(). SetLanguageID( UserInfo.GERMAN );
			 }
			 // Write persists the values, then finish returns to the game activity.
			 UserInfo.GetInstance().Write();
			 Toast.makeText(getApplicationContext(), "Please Wait...", Toast.LENGTH_SHORT).show();
			 finish();
	      }
	}
	
	void SetLanguage(int languageID)
	{
			enterLanguage.setText("Select Language");
			enterName.setText("Enter Name(*)");
			enterCountry.setText("Select country name");
			submitBtn.setText("Submit");
		
		englishChk.setChecked(true);
		germanChk.setChecked(false);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// A null intent ends both branches, since both take their image from it.
		if(intent == null)
		{
			return;
		}

		if(requestCode == 1)// from gallery
		{
			if(resultCode != RESULT_OK)
			{
				return;
			}
			
			Uri photoURI = intent.getData();
			if(photoURI!=null)
			{
				try
				{
					InputStream input = this.getContentResolver().openInputStream(photoURI);
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// Decoded at full size with default options before being fitted.
					Bitmap pickedImage = BitmapFactory.decodeStream(input, null, opts);
					input.close();

					// The bitmap fitted to the view's size is displayed and saved at quality 85; a
					// second fit to 64 by 64 is saved to the other path.
					Bitmap finalBitmap = BitmapUtils.fitInSize(pickedImage, imgViewW, imgViewH);
					imgView.setImageDrawable(null);
					imgView.setImageBitmap(finalBitmap);
					BitmapUtils.saveBitampAt(finalBitmap, Globals.profilePicPath, 85);

					finalBitmap = BitmapUtils.fitInSize(finalBitmap, 64.0F, 64.0F);
					BitmapUtils.saveBitampAt(finalBitmap, Globals.lbPicPath, 85);
					
					finalBitmap.recycle();
					pickedImage.recycle();
				}
				catch (Exception e)
				{

				}
			}
		}
		else if(requestCode == 2)// camera
		{
			if(resultCode != RESULT_OK)
			{
				return;
			}

			if(intent.getExtras()!=null)
			{
				// With no output URI, the camera returns its picture as a Bitmap in the "data"
				// extra.
				Bitmap pickedImage = (Bitmap)intent.getExtras().get("data");
				
				    // mirror the camera image horizontally
				    Matrix sideInversion = new Matrix();
				    // A scale of -1 on x mirrors the image left to right; createBitmap applies it
				    // with filtering.
				    sideInversion.setScale(-1, 1);
				    Bitmap rotatedBitmap = Bitmap.createBitmap(pickedImage, 0, 0, pickedImage.getWidth(), pickedImage.getHeight(), sideInversion, true);
				
					Bitmap finalBitmap = BitmapUtils.fitInSize(rotatedBitmap, imgViewW, imgViewH);
					imgView.setImageDrawable(null);
					imgView.setImageBitmap(finalBitmap);
					BitmapUtils.saveBitampAt(finalBitmap, Globals.profilePicPath, 85);

					finalBitmap = BitmapUtils.fitInSize(finalBitmap, 64.0F, 64.0F);
					BitmapUtils.saveBitampAt(finalBitmap, Globals.lbPicPath, 85);

					finalBitmap.recycle();
					rotatedBitmap.recycle();
					pickedImage.recycle();
			}
		}
	}
}
