/*
 * Edits the current baby's profile (name, gender, birth and due dates, colour theme and photo),
 * loading AppSettings on create and writing it on pause when a profile already exists. Photo
 * results arrive in onActivityResult: a gallery pick (request 3) is copied to a file and, like
 * request 1, handed to cropImage, which either offers an external crop activity or goes straight
 * to loadPhotoFromUri; request 2 brings back the crop. loadPhotoFromUri finds the rotation,
 * shrinks the image and stores it as the baby icon. The date fields hold Calendar values shared by
 * the pickers from onCreateDialog and the show methods.
 */
package com.jalbemex.babylog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalbemex.lnl.data.BabyRecord;
import com.jalbemex.lnl.tools.BitmapUtils;
import com.jalbemex.lnl.tools.BoundedDatePickerDialog;
import com.jalbemex.lnl.tools.DialogHelper;
import com.jalbemex.lnl.tools.ResourceIdArrays;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ActivityConf extends Activity {
	final AppSettings settings = new AppSettings();

	boolean female;
	/**
	 * Year, 0-based month and day as Calendar reports them, for the birth (dob) and due (exp)
	 * dates; onCreateDialog seeds the pickers from them and showDob and showDueDate format them.
	 */
	int dobYear;
	int dobMonth;
	int dobDay;
	int expYear;
	int expMonth;
	int expDay;

	private ImageView genderIcon;
	private ImageView pictureView;
	private TextView themeView;
	private DatePickerDialog.OnDateSetListener dobListener;
	private DatePickerDialog.OnDateSetListener expListener;
    /**
     * Set at the start of onCreate; loadPhotoFromUri searches MediaStore for images added from 100
     * seconds before it.
     */
    Date startTime;
    private Bitmap photoBitmap;
    // saved URI for photo
    Uri photoUri;

	/**
	 * After switching the gender icon and label, the picture is redrawn through
	 * BitmapUtils.setBabyIcon with a record holding only the current baby id and the chosen
	 * gender.
	 */
	final void updateGender() {
		genderIcon.setImageResource(female ? R.drawable.female_icon : R.drawable.male_icon);
		TextView txt = findViewById(R.id.txtGender);
		txt.setText(female ? R.string.girl : R.string.boy);

		BabyRecord rc = new BabyRecord();
		rc.babyId = settings.currentBaby;
		rc.isGirl = female;
		BitmapUtils.setBabyIcon(this, pictureView, rc);
	}

	/**
	 * Rotates the stored icon file babyIcon<id>.png in the app's files directory, passing the view
	 * width to rotateImageFile, then redraws the picture as updateGender does.
	 */
	final void rotatePhoto(boolean clockwise) {
		// rotate photo
		File img = new File(getFilesDir() + File.separator + "babyIcon" + settings.currentBaby + ".png");
		BitmapUtils.rotateImageFile(img.getAbsolutePath(), clockwise, pictureView.getWidth());

		BabyRecord rc = new BabyRecord();
		rc.babyId = settings.currentBaby;
		rc.isGirl = female;
		BitmapUtils.setBabyIcon(this, pictureView, rc);
	}

	final void showDob() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy");
		TextView txt = findViewById(R.id.btnDoB);
	    // The deprecated Date constructor takes years since 1900 and a 0-based month, which
	    // matches the Calendar values kept in the date fields.
	    txt.setText(dateFormat.format(new Date(dobYear - 1900, dobMonth, dobDay)));
	}

	final void showDueDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
		TextView txt = findViewById(R.id.btnExpD);
		txt.setText(dateFormat.format(new Date(expYear - 1900, expMonth, expDay)));
	}

	final void updateTheme() {
		themeView.setText(getText(ResourceIdArrays.themeNameIds[settings.themeIndex]));
		themeView.setBackgroundColor(getResources().getColor(ResourceIdArrays.mainColorIds[settings.themeIndex]));
	}

    /**
     * Rotation comes from the EXIF orientation of the file at photoUri's path, or from MediaStore
     * when that tag is missing or "0"; if the EXIF data cannot be read, rotation stays 0 and both
     * lookups are skipped.
     */
    final void loadPhotoFromUri() {
        int rotate = 0;

        ExifInterface ei;
        try {
            ei = new ExifInterface(photoUri.getPath());
        } catch (IOException ioe) {
            ioe.printStackTrace();
            ei = null;
        }

        if (ei != null) {
            String orient = ei.getAttribute(ExifInterface.TAG_ORIENTATION);

            if (orient != null && !orient.equals("0")) {
                int orientation = Integer.parseInt(orient);
                // Only the 90, 180 and 270 orientation codes give a rotation; any other code
                // leaves 0.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    rotate = 90;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    rotate = 180;
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    rotate = 270;
            } else {
                // The provider's own row for the URI is used only when the query returns exactly
                // one row.
                Cursor cursor = getContentResolver().query(
                        photoUri,
                        new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                        null,
                        null,
                        null);
                if (cursor != null && cursor.getCount() == 1) {
                    try {
                        cursor.moveToFirst();
                        rotate = cursor.getInt(0);
                    } finally {
                        cursor.close();
                    }
                } else {
                    if (cursor != null) cursor.close();
                    // Otherwise images added from 100 seconds before startTime are scanned newest
                    // first, and the first whose stored size equals the file's length gives the
                    // rotation; DATE_ADDED is in seconds, hence the division by 1000.
                    cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Images.Media.ORIENTATION,
                                    MediaStore.Images.Media.SIZE},
                            MediaStore.Images.ImageColumns.DATE_ADDED + ">=?",
                            new String[]{String.valueOf(startTime.getTime() / 1000 - 100)},
                            MediaStore.Images.Media.DATE_ADDED + " desc");
                    if (cursor != null && startTime.getTime() != 0 && cursor.getCount() != 0) {
                        try {
                            while (cursor.moveToNext()) {
                                if (cursor.getLong(1) == new File(photoUri.getPath()).length()) {
                                    rotate = cursor.getInt(0);
                                    break;
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The first decode reads only the dimensions; the stream is opened again for the real
        // decode because the first pass consumed it.
        bitmapOptions.inJustDecodeBounds = true;
        try {
	        //noinspection ConstantConditions
	        try (InputStream in = getContentResolver().openInputStream(photoUri)) {
	            BitmapFactory.decodeStream(in, null, bitmapOptions);
	        }

            int photoWidth = bitmapOptions.outWidth;
            int photoHeight = bitmapOptions.outHeight;

            // largest power-of-two sample size keeping both sides at least 200px
            int scale = 1;
            int sampledWidth = photoWidth;
            int sampledHeight = photoHeight;
            // Example: 1600x1200 halves to 800x600 and 400x300, then stops because 150 < 200,
            // giving sample size 4; a side under 400 leaves scale at 1, so the decoded bitmap
            // keeps the original size.
            while (sampledWidth / 2 >= 200 && sampledHeight / 2 >= 200) {
                sampledWidth /= 2;
                sampledHeight /= 2;
                scale *= 2;
            }

            Bitmap bitmap;
            bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = scale;
	        //noinspection ConstantConditions
	        try (InputStream in = getContentResolver().openInputStream(photoUri)) {
	            bitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
	        }

            // The shorter side is scaled to 200 keeping the aspect, e.g. 1600x1200 becomes
            // round(1600 / 6) = 267 by 200; when either side is 200 or less nothing is scaled, and
            // since scale was then 1, photoWidth and photoHeight still match the bitmap for the
            // rotation below.
            if (photoWidth > 200 && photoHeight > 200) {
                if (photoWidth >= photoHeight) {
                    photoWidth = Math.round(photoWidth / (photoHeight / 200.0f));
                    photoHeight = 200;
                } else {
                    photoHeight = Math.round(photoHeight / (photoWidth / 200.0f));
                    photoWidth = 200;
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, photoWidth, photoHeight, true);
            }
            // Rotates about the centre of the current size, producing a new bitmap.
            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.setRotate(rotate, photoWidth / 2.0f, photoHeight / 2);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, photoWidth, photoHeight, matrix, true);
            }
	        // The result is saved as the current baby's icon and redrawn; an IOException from
	        // either decode is printed and nothing is saved.
	        photoBitmap = bitmap;
	        BitmapUtils.saveBabyIcon(this, photoBitmap, settings.currentBaby);

            BabyRecord rc = new BabyRecord();
            rc.babyId = settings.currentBaby;
            rc.isGirl = female;
	        BitmapUtils.setBabyIcon(this, pictureView, rc);
        } catch (IOException e) {
	        e.printStackTrace();
        }
    }

	/**
	 * Looks for activities that handle the crop action for images; with none the photo is loaded
	 * directly, otherwise a dialog asks whether to crop, handing the intent and the found
	 * activities to CropConfirmListener, while a no answer goes to ConfNoCropClickListener.
	 */
	private void cropImage() {
		List<ResolveInfo> list = new ArrayList<>();
		Intent i = new Intent("com.android.camera.action.CROP");

		i.setType("image/*");
		PackageManager m = getPackageManager();
		List<ResolveInfo> localList = m.queryIntentActivities(i, 0);
		int size = localList.size();

		if (size == 0) {
			loadPhotoFromUri();
		} else {
			// ask whether the picture should be cropped
			View v = DialogHelper.createHeaderView(this, getString(R.string.want_crop), getResources().getDisplayMetrics().density);
			new android.support.v7.app.AlertDialog.Builder(this, ResourceIdArrays.themeStyleIds[settings.themeIndex])
					.setCustomTitle(v)
					.setMessage(R.string.txt_want_crop)
					.setPositiveButton(android.R.string.yes, new CropConfirmListener(this, i, size, localList, list))
					.setNegativeButton(R.string.no, new ConfNoCropClickListener(this))
					.show();
		}
	}

	final void pickFromGallery() {
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 3 routes the pick to the gallery branch of onActivityResult.
		startActivityForResult(Intent.createChooser(i, getString(R.string.complete_action_using)), 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					cropImage();
					break;
				case 2:
					// A crop result carries either a bitmap in the "data" extra, which is saved
					// directly, or a URI that becomes photoUri and goes through loadPhotoFromUri;
					// any exception here shows the crop error toast.
					try {
						Bundle extras = data.getExtras();
						if (extras != null) {
							photoBitmap = extras.getParcelable("data");
							BitmapUtils.saveBabyIcon(this, photoBitmap, settings.currentBaby);

							BabyRecord rc = new BabyRecord();
							rc.babyId = settings.currentBaby;
							rc.isGirl = female;
							BitmapUtils.setBabyIcon(this, pictureView, rc);
						} else {
							photoUri = data.getData();
							loadPhotoFromUri();
						}

						//noinspection ConstantConditions
						File f = new File(photoUri.getPath());
						// Removes the image file at photoUri's path once the crop has been stored
						// as the icon.
						if (f.exists()) f.delete();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, R.string.error_image_crop_app, Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					// null when the picked image could not be read or saved; the photo stays as it was.
					String saved = BitmapUtils.saveImageFromUri(this, data.getData());
					if (saved == null) break;
					// The copied file becomes photoUri, so the crop step and loadPhotoFromUri read
					// that copy.
					photoUri = Uri.fromFile(new File(saved));
					cropImage();
					break;
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		android.view.Window window = getWindow();
		window.setFormat(PixelFormat.RGBA_8888);
	}

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Recorded before anything else, so the MediaStore search covers images added while this
        // screen is open.
        startTime = new Date();
        // Settings load first so themeIndex is known, and setTheme comes before the layout is
        // inflated so its views use that theme.
        settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        setTheme(ResourceIdArrays.screenThemeIds[settings.themeIndex]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conf);

	    genderIcon = findViewById(R.id.ibtnGender);
	    female = settings.babyIsGirl;

	    findViewById(R.id.titleHelp).setOnClickListener(new ConfHelpClickListener(this));
	    findViewById(R.id.btnCancel).setOnClickListener(new ActivityFinishListener(this));
	    findViewById(R.id.ibtnGender).setOnClickListener(new GenderToggleListener(this));
	    findViewById(R.id.rotate_left).setOnClickListener(new ConfRotateLeftClickListener(this));
	    findViewById(R.id.rotate_right).setOnClickListener(new ConfRotateRightClickListener(this));
	    findViewById(R.id.btnSave).setOnClickListener(new SaveProfileListener(this));
	    themeView = findViewById(R.id.edtTheme);
	    updateTheme();
	    themeView.setOnClickListener(new ThemePickerListener(this));
	    findViewById(R.id.btnDoB).setOnClickListener(new ConfBirthDateClickListener(this));
	    findViewById(R.id.btnExpD).setOnClickListener(new ConfDueDateClickListener(this));

	    dobListener = new ConfBirthDateSetListener(this);
	    expListener = new ConfDueDateSetListener(this);
	    Calendar calendar = new GregorianCalendar();

        pictureView = findViewById(R.id.ibtnPicture);
        // Without a saved profile both dates default to today, and the due date also defaults to
        // today when blobEndDate is null.
        if (settings.hasBabyBlob) calendar.setTime(settings.babyBirthDate);
		else calendar.setTime(new Date());

	    dobYear = calendar.get(Calendar.YEAR);
	    dobMonth = calendar.get(Calendar.MONTH);
	    dobDay = calendar.get(Calendar.DAY_OF_MONTH);

	    // end date
	    if (settings.hasBabyBlob && settings.blobEndDate != null) calendar.setTime(settings.blobEndDate);
		else calendar.setTime(new Date());

	    expYear = calendar.get(Calendar.YEAR);
	    expMonth = calendar.get(Calendar.MONTH);
	    expDay = calendar.get(Calendar.DAY_OF_MONTH);

	    // Only an existing profile fills in the date texts, name, gender and picture; otherwise
	    // they keep the layout's contents.
	    if (settings.hasBabyBlob) {
		    showDob();
			if (settings.blobEndDate != null) showDueDate();
			EditText txt = findViewById(R.id.txtName);
			txt.setText(settings.babyName);
		    updateGender();

		    BabyRecord rc = new BabyRecord();
			rc.babyId = settings.currentBaby;
			rc.isGirl = settings.babyIsGirl;

		    BitmapUtils.setBabyIcon(this, pictureView, rc);
		}

        // picture source chooser: camera or gallery
        final String[] items = new String[]{(String) getText(R.string.from_camera),
		        (String) getText(R.string.from_gallery)};
	    //noinspection ConstantConditions
	    ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, items);
	    // The picture source dialog is built once and handed to ConfPhotoClickListener; its item
	    // clicks go to ConfPhotoDialogListener.
	    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                .setCustomTitle(DialogHelper.createHeaderView(this, getString(R.string.select_image),
                                getResources().getDisplayMetrics().density))
                .setAdapter(adapter, new ConfPhotoDialogListener(this));
        final android.support.v7.app.AlertDialog dialog = builder.create();
        pictureView.setOnClickListener(new ConfPhotoClickListener(this, dialog));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
		BoundedDatePickerDialog dp = null;

        // Id 0 gives the birth-date picker; id 1 gives the due-date picker with its minimum set to
        // the chosen birth date in milliseconds; any other id returns null.
        if (id == 0) {
	        dp = new BoundedDatePickerDialog(this, dobListener, dobYear, dobMonth, dobDay);
	        dp.setMinDate(-1L);
        } else if (id == 1) {
	        Date dt = new Date(dobYear - 1900, dobMonth, dobDay);

	        dp = new BoundedDatePickerDialog(this, expListener, expYear, expMonth, expDay);
	        dp.setMinDate(dt.getTime());
	        dp.setMaxDate(-1L);
        }
        return dp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixels of the last loaded photo; the isRecycled check avoids recycling it
        // twice.
        if (photoBitmap != null && !photoBitmap.isRecycled()) photoBitmap.recycle();
    }

    @Override
    protected void onPause() {
	    // Settings are written only when a profile already exists, before super.onPause.
	    if (settings.hasBabyBlob) {
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		    settings.save(prefs);
	    }
        super.onPause();
    }
}
