/*
 * Runs the screen where the user edits their profile. A cursor loader fetches the stored profile,
 * and its values fill the fields. If the launching intent carries imported Facebook data, those
 * values then overwrite the matching fields. A new picture takes two steps: a gallery pick, then
 * an upload activity, with each step returning through onActivityResult. Saving passes every field
 * and the current picture to a progress activity and closes the screen when that succeeds. The
 * dirtyState and picture fields carry the edit state, and after recreation they are restored from
 * the instance bundle instead of reloading the profile.
 */
package com.dorsalio.view.profile.edit;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.dorsalio.R;
import com.dorsalio.app.App;
import com.dorsalio.app.RichActivity;
import com.dorsalio.app.analytics.Event;
import com.dorsalio.app.analytics.TrackingSpec;
import com.dorsalio.common.image.model.Image;
import com.dorsalio.common.model.DtoBundle;
import com.dorsalio.domain.contentprovider.DataProvider;
import com.dorsalio.domain.user.Gender;
import com.dorsalio.util.io.DbCursor;
import com.dorsalio.util.string.StringUtils;
import com.dorsalio.view.common.dialog.DialogFragmentConfirm;
import com.dorsalio.view.common.dialog.DialogFragmentDatePicker;
import com.dorsalio.view.common.dirtiable.DirtiableContainer;
import com.dorsalio.view.common.dirtiable.DirtiableEditText;
import com.dorsalio.view.common.dirtiable.DirtyState;
import com.dorsalio.view.common.image.AvatarView;
import com.dorsalio.view.common.image.BuiltInGallery;
import com.dorsalio.view.common.list.Text;
import com.dorsalio.view.common.list.TextAdapter;
import com.dorsalio.view.share.setup.FacebookHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own loader callback and as the DirtiableContainer that the dirtiable fields report
 * to through setDirtyState.
 */
public class ScreenProfileEdit extends RichActivity implements LoaderManager.LoaderCallbacks<Cursor>, DirtiableContainer
{
    /**
     * Request codes for the picture-pick, upload and save steps; they must differ so
     * onActivityResult can tell which step returned.
     */
    private static final int RESULT_SELECT_PICTURE = 0;
    private static final int RESULT_UPLOAD_PICTURE = 1;
    private static final int RESULT_ASYNC_SAVE_PROFILE = 2;

    /**
     * Keys written in onSaveInstanceState and read back in initViewsOnReorientation.
     */
    private static final String BUNDLE_DIRTY_STATE = "dirtyState";
    private static final String BUNDLE_PICTURE     = "picture";
    private static final String BUNDLE_GENDER      = "gender";

    private static final String EXTRA_DATA = "data";

    /**
     * Starts CLEAN; a finished picture upload sets it to DIRTY, and onBackPressed asks it how to
     * leave.
     */
    private DirtyState dirtyState = DirtyState.CLEAN;
    /**
     * Image currently shown in the avatar; it is replaced by every initAvatarThumbnail call and
     * sent along with the text fields on save.
     */
    private Image picture;

    public static Intent intent()
    {
        Intent intent = new Intent(App.context(), ScreenProfileEdit.class);
        // REORDER_TO_FRONT brings an existing instance forward, so the new intent arrives through
        // onNewIntent instead of a second screen being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    public static Intent intent(FacebookHelper.FacebookProfileData data)
    {
        Intent intent = intent();
        intent.putExtra(EXTRA_DATA, data);
        return intent;
    }

    /**
     * Returns null for intents built by the no-argument intent(), which is what skips the import
     * step in initViews.
     */
    private FacebookHelper.FacebookProfileData getExtraData()
    {
        return (FacebookHelper.FacebookProfileData) getIntent().getSerializableExtra(EXTRA_DATA);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentWithToolbar(R.layout.screen_profile_edit, false);

        // Only a fresh start loads the profile; on recreation the loader is not started, so the
        // stored values do not replace edits in progress.
        if (savedInstanceState == null)
        {   getSupportLoaderManager().initLoader(0, null, this);   }
        else
        {
            initViewsOnReorientation(savedInstanceState);
            // A date picker that survived recreation gets a new listener bound to this instance,
            // because the old one belonged to the destroyed activity.
            initDialogPickerListenerIfShowing();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A screen brought to the front with imported data applies it over the stored values too.
        if (getExtraData() != null)
        {   getSupportLoaderManager().restartLoader(0, null, this);   }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored at every step, so backing out of the gallery, upload or
        // save dialog leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case RESULT_SELECT_PICTURE:
                    // The URI of the picked image goes to the upload dialog, whose result comes
                    // back as RESULT_UPLOAD_PICTURE.
                    startActivityForResult(DialogProgressImageUpload.intent(this, data.getData()), RESULT_UPLOAD_PICTURE);
                    break;

                case RESULT_UPLOAD_PICTURE:
                    // The thumbnail and picture change only once the upload returns an image, and
                    // the DIRTY state makes a later back press go through the dirty-state
                    // handling.
                    Image image = new DtoBundle(data).getImage("image");
                    initAvatarThumbnail(image);
                    setDirtyState(DirtyState.DIRTY);
                    break;

                case RESULT_ASYNC_SAVE_PROFILE:
                    // The save dialog reported success, so the screen closes.
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        outState.putSerializable(BUNDLE_DIRTY_STATE, dirtyState);
        outState.putSerializable(BUNDLE_PICTURE, picture);
        // Gender is stored as its parameter string rather than the spinner position, and
        // initGenderSpinner maps it back on restore.
        outState.putString(BUNDLE_GENDER, calculateGenderString());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed()
    {
        // DirtyState chooses between leaving at once and asking first; to actually leave it calls
        // superOnBackPressed on this container.
        dirtyState.onBackPressed(this, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle)
    {
        // The id and bundle are ignored; every load queries the user profile.
        return new DataProvider.User().getLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {   initViews(new DbCursor(cursor));   }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {   /* Does not apply */   }

    @Override
    public void setDirtyState(DirtyState dirtyState)
    {   this.dirtyState = dirtyState;   }

    @Override
    public void superOnBackPressed()
    {   super.onBackPressed();   }

    @Override
    protected TrackingSpec getTrackingSpec()
    {   return new TrackingSpec(false, new Event("DisplayProfileEdit"));   }

    /**
     * Uses only the first row; with an empty cursor only the bio hint is set and the buttons get
     * no listeners.
     */
    private void initViews(DbCursor dbCursor)
    {
        initBioHint();

        if (dbCursor.moveToFirst())
        {
            initAvatarThumbnail(dbCursor);
            initChangeImageButton();
            initFullNameField(dbCursor.getString("full_name"));
            initLocationField(dbCursor.getString("location"));
            initBioField(dbCursor.getString("bio"));
            initGenderSpinner(dbCursor.getString("gender"));
            initDobField(dbCursor.getString("dob"));
            initClearDobButton();
            initSaveButton();
        }

        // All data imported through Facebook ought to overwrite the server-side profile data
        FacebookHelper.FacebookProfileData data = getExtraData();
        // Runs after the stored values so the imported ones win; location and picture are left as
        // loaded. The bio is cut to max_intro, the same limit shown in the bio hint.
        if (data != null)
        {
            initFullNameField(data.getName());
            initBioField(StringUtils.ellipsize(data.getBio(), App.integer(R.integer.max_intro)));
            initGenderSpinner(data.getGender().getValue());
            initDobField(nullSafeProfileDob(data.getBirthday()));
        }
    }

    private String nullSafeProfileDob(Calendar birthday)
    {   return birthday == null ? "" : buildDateFormatter().format(birthday.getTime());   }

    private void initViewsOnReorientation(Bundle savedInstanceState)
    {
        // The full name, location and bio fields are not reinitialised here; only dirtiness,
        // picture, gender and the date field's listeners are rebuilt.
        dirtyState = (DirtyState) savedInstanceState.getSerializable(BUNDLE_DIRTY_STATE);
        Image picture = (Image) savedInstanceState.getSerializable(BUNDLE_PICTURE);
        initAvatarThumbnail(picture);
        initChangeImageButton();
        initBioHint();
        initGenderSpinner(savedInstanceState.getString(BUNDLE_GENDER));
        // Keeps the date field's current text as its initial value while reattaching the picker
        // and disabling typing.
        initDobField(getDobField().getText().toString());
        initClearDobButton();
        initSaveButton();
    }

    private void initAvatarThumbnail(DbCursor dbCursor)
    {
        Image image = dbCursor.getImage("photo");
        initAvatarThumbnail(image);
    }

    private void initAvatarThumbnail(Image image)
    {
        picture = image;
        // ic_user_default is passed alongside the image as the avatar's default drawable.
        getAvatarThumbnail().setImage(image, R.drawable.ic_user_default);
    }

    private void initChangeImageButton()
    {
        findViewById(R.id.button_change_profile_image).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The gallery opens only after the user accepts the confirmation dialog.
                Runnable positiveButtonLogic = new Runnable()
                {   @Override public void run()
                    {   startActivityForResult(BuiltInGallery.intentForSingleImagePicking(), RESULT_SELECT_PICTURE);   }
                };

                String message = App.str(R.string.dialog_mild_profile_picture);
                DialogFragmentConfirm.create(positiveButtonLogic, message).show(getSupportFragmentManager(), DialogFragmentConfirm.TAG);
            }
        });
    }

    private void initBioHint()
    {   getBioField().setHint(App.str(R.string.hint_bio, App.integer(R.integer.max_intro)));   }

    private void initGenderSpinner(String genderValue)
    {
        Spinner spinner = getGenderSpinner();

        // Each Text uses the label resource id as both its text and its id. That lets the
        // selection be found by label id here and read back through getItemIdAsInt in
        // calculateGenderString.
        List<Text> items = Arrays.asList
        (
            new Text(Gender.UNSPECIFIED.getLabelResId(), Gender.UNSPECIFIED.getLabelResId()),
            new Text(Gender.MALE.getLabelResId(), Gender.MALE.getLabelResId()),
            new Text(Gender.FEMALE.getLabelResId(), Gender.FEMALE.getLabelResId())
        );

        TextAdapter adapter = new TextAdapter(this, items);
        spinner.setAdapter(adapter);
        // The stored string is turned into a Gender first, so the position lookup works on that
        // gender's label id.
        spinner.setSelection(adapter.getPosition(Gender.fromValue(genderValue).getLabelResId()));
    }

    private void initDobField(String initialDob)
    {
        DirtiableEditText dobField = getDobField();
        dobField.initDirtiable(this, initialDob);
        // A null key listener stops typing, so the date changes only through the picker or the
        // clear button.
        dobField.setKeyListener(null);
        dobField.setOnTouchListener(new DatePickerDialogDisplayer());
    }

    private void initClearDobButton()
    {
        findViewById(R.id.button_clear_dob).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {   getDobField().setText("");   }
        });
    }

    private void initSaveButton()
    {
        findViewById(R.id.button_save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads every field at the moment of the click; the result returns as
                // RESULT_ASYNC_SAVE_PROFILE, which finishes the screen.
                String fullName = getFullNameField().getText().toString();
                String location = getLocationField().getText().toString();
                String bio      = getBioField().getText().toString();
                String gender   = calculateGenderString();
                String dob      = getDobField().getText().toString();

                startActivityForResult
                (
                    DialogProgressProfileEdit.intent(ScreenProfileEdit.this, picture, fullName, location, bio, gender, dob),
                    RESULT_ASYNC_SAVE_PROFILE
                );
            }
        });
    }

    private void initDialogPickerListenerIfShowing()
    {
        // The picker fragment exists after recreation only if it was showing before.
        if (getSupportFragmentManager().findFragmentByTag(DialogFragmentDatePicker.TAG) != null)
        {
            ((DialogFragmentDatePicker) getSupportFragmentManager().findFragmentByTag(DialogFragmentDatePicker.TAG))
                    .setListener(new DatePickerListener());
        }
    }

    private AvatarView getAvatarThumbnail()
    {   return (AvatarView) findViewById(R.id.image_profile);   }

    private DirtiableEditText getFullNameField()
    {   return (DirtiableEditText) findViewById(R.id.field_full_name);   }

    private DirtiableEditText getLocationField()
    {   return (DirtiableEditText) findViewById(R.id.field_location);   }

    private DirtiableEditText getBioField()
    {   return (DirtiableEditText) findViewById(R.id.field_bio);   }

    private Spinner getGenderSpinner()
    {   return (Spinner) findViewById(R.id.spinner_gender);   }

    private DirtiableEditText getDobField()
    {   return (DirtiableEditText) findViewById(R.id.field_dob);   }

    private String calculateGenderString()
    {
        Spinner spinner = getGenderSpinner();
        int selectedItemPosition = getGenderSpinner().getSelectedItemPosition();

        String genderString;

        // -1 is the spinner's value when nothing is selected, which falls back to the unspecified
        // gender.
        if (selectedItemPosition == -1)
        {   genderString = Gender.UNSPECIFIED.getParamValue();   }
        else
        {
            TextAdapter adapter = (TextAdapter) spinner.getAdapter();
            // The item id is the label resource id, which Gender maps back to its parameter value.
            int genderLabelResId = adapter.getItemIdAsInt(selectedItemPosition);
            genderString = Gender.fromLabelResId(genderLabelResId).getParamValue();
        }

        return genderString;
    }

    private DateFormat buildDateFormatter()
    {   return new SimpleDateFormat("yyyy/MM/dd", Locale.US);   }

    private void initFullNameField(String fullName)
    {   getFullNameField().initDirtiable(this, fullName);   }

    private void initLocationField(String location)
    {   getLocationField().initDirtiable(this, location);   }

    private void initBioField(String bio)
    {   getBioField().initDirtiable(this, bio);   }

    private final class DatePickerDialogDisplayer implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Opens the picker only when the finger lifts, so one tap shows one dialog.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                DialogFragmentDatePicker datePickerDialog = DialogFragmentDatePicker.newInstance(calculateInitialCalendar());
                datePickerDialog.setListener(new DatePickerListener());
                datePickerDialog.show(getSupportFragmentManager(), DialogFragmentDatePicker.TAG);
            }

            // Returning false leaves the touch unconsumed, so the field still handles it as usual.
            return false;
        }

        private Calendar calculateInitialCalendar()
        {
            // Defaults to now; empty or malformed text throws ParseException, which is ignored, so
            // the picker starts on today.
            Calendar cal = Calendar.getInstance();
            DateFormat formatter = buildDateFormatter();

            try
            {
                Date currentDobDate = formatter.parse(getDobField().getText().toString());
                cal.setTime(currentDobDate);
            }
            catch (ParseException ignored) {}

            return cal;
        }
    }

    private final class DatePickerListener implements DialogFragmentDatePicker.Listener
    {
        @Override
        public void onDatePicked(Calendar date)
        {
            DateFormat formatter = buildDateFormatter();
            // The chosen date is written in the shared format, for example 5 March 1990 becomes
            // "1990/03/05".
            getDobField().setText(formatter.format(date.getTime()));
        }
    }
}
