package com.cynonex.asan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.adapter.CustomerAdapter;
import com.cynonex.asan.adapter.SimpleListAdapter;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.model.BankMaster;
import com.cynonex.asan.model.MMembersProfile;
import com.cynonex.asan.services.GetWebServicesData;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.InternetConnection;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * Only the required empty constructor is shown, and all setup happens in onCreateView, so every
 * view and helper field stays null until the view has been created.
 */
public class FarmerProfileFragment extends Fragment {

    /**
     * Passing this null as the parent makes inflate return the layout unattached, so the fragment
     * manager can add it itself; the root's XML layout params are then not resolved against a
     * container.
     */
    final ViewGroup nullParent = null;
    RelativeLayout spinnerRelativeLayout;
    TextView txtIsMember;
    ImageView imgFarmerPic;
    ImageView changeImage;
    EditText txtFnameValue, txtMNameValue, txtLnameValue,txtFullNameValue;
    RadioGroup txtCattleType;
    RadioButton cattleCow;
    RadioButton cattleBuff;
    RadioButton cattleBoth;
    SwitchCompat isMemberValue;
    SwitchCompat IsCommitteeMemberValue;
    Spinner spinner_Gender;
    Button btnSearch;
    Button btnSubmit;
    Button btnCancel;

    AutoCompleteTextView txtMemberCodeValue;
    EditText txtMemberNameValue;
    TextView txtDateOfBirthValue;
    EditText txtMobileNumberValue;
    EditText txtNoOfCowsValue;
    EditText txtNoOfBuffaloValue;
    EditText txtAdharNoValue;
    EditText txtPANValue;
    EditText txtNomineeNameValue;
    TextView txtBankNameValue;
    EditText txtBankIFSCNumberValue;
    EditText txtBankAccountNumberValue;
    EditText txtBPLNumberValue;
    LinearLayout nameLinearLayout;
    LinearLayout btn_submissionLayout;
    RelativeLayout layoutIsMember;
    RelativeLayout layoutIsCommitteeMember;

    // Value  store here
    String strFnameValue,strMNameValue,strLnameValue, strNomineeNameValue, strMemberNameValue, strFullNameValue;
    /**
     * strDateOfBirthValue holds either the picker's yyyy-MM-dd text or the DOB string loaded from
     * a row; it starts and is reset as "", which is what gets written when no date is chosen.
     */
    String strDateOfBirthValue = "", strMobileNumberValue, strNoOfCowsValue, strNoOfBuffaloValue, strAdharNoValue, strPANValue;
    /**
     * strBankCode is set only by the bank picker or by a loaded row, and clearItem resets it to
     * "". It goes into the local row and into the JSON as BankCode.
     */
    String strBankNameValue, strBankIFSCNumberValue, strBankAccountNumberValue, strBankCode = "", strBPLNumberValue, strMemberCodeValue;
    /**
     * intGender uses 0, 1 and 2 for the spinner's Male, Female and Other; IdForUpdate is the Code
     * column of the loaded row, and it drives both the UPDATE and the later IsSync mark in Edit
     * mode.
     */
    int intGender, intIsMemberValue, intIsCommitteeMemberValue, IdForUpdate;
    List<String> filterItem = new ArrayList<>();

    // CALL CLASSES
    DataBase db;
    WidgetView wv;
    AlertDialogBox ad;
    InternetConnection ic;
    GetWebServicesData gws;
    SharedPre sharedPre;
    ProgressDialog rProgressDialog;

    List<Integer> ID = new ArrayList<>();
    /**
     * typeAddEdit takes only "Add" or "Edit" and decides between insert and update; profilePath is
     * the photo's file path or the path stored in the row; CattleTypeValue is "C", "B" or "M".
     */
    String typeAddEdit = "Add", profilePath = null, CattleTypeValue = "C";


    /**
     * CAMERA_OPT and GALLERY_OPT are request codes; onActivityResult switches on them to tell
     * which picker returned.
     */
    static final int CAMERA_OPT = 100;
    static final int GALLERY_OPT = 101;
    String imagePath;
    ImageLoader imageLoaders;
    DisplayImageOptions options;
    PopupWindow photoSourcePopup;
    /**
     * alertDialog is kept as a field so that the bank list's item click, which is set up before
     * the dialog is created, can dismiss it.
     */
    AlertDialog alertDialog = null;
    /**
     * calendar_data is assigned in DatePickerFragment.onCreateDialog and read in onDateSet, so the
     * picker must have been created before a date can be set.
     */
    private Calendar calendar_data;
    String TAG = "FarmerProfileFragment";

    public FarmerProfileFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_farmer_profile, nullParent);
        // The helpers are created each time the view is created, and all of them take the hosting
        // activity as their context.
        wv = new WidgetView(getActivity());
        db = DataBase.getInstanceDB(getActivity());
        ad = new AlertDialogBox(getActivity());
        ic = InternetConnection.getInstanceInternet(getActivity());
        gws = new GetWebServicesData(getActivity());
        sharedPre = new SharedPre(getActivity());

        // The images loaded for stored photo paths are cached in memory and on disc and decoded as
        // RGB_565; if a load fails, the launcher icon is shown instead.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.mipmap.ic_launcher)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoaders = ImageLoader.getInstance();
        imageLoaders.init(new ImageLoaderConfiguration.Builder(getActivity()).build());

        txtIsMember = (TextView) view.findViewById(R.id.txtIsMember);
        isMemberValue = (SwitchCompat) view.findViewById(R.id.isMemberValue);
        IsCommitteeMemberValue = (SwitchCompat) view.findViewById(R.id.IsCommitteeMemberValue);
        nameLinearLayout = (LinearLayout) view.findViewById(R.id.nameLinearLayout);
        btn_submissionLayout = (LinearLayout) view.findViewById(R.id.layout_btn);
        layoutIsMember = (RelativeLayout) view.findViewById(R.id.layoutIsMember);
        layoutIsCommitteeMember = (RelativeLayout) view.findViewById(R.id.layoutIsCommitteeMember);
        spinnerRelativeLayout = (RelativeLayout) view.findViewById(R.id.spinnerRelativeLayout);

        imgFarmerPic = (ImageView) view.findViewById(R.id.imgFarmerPic);
        changeImage = (ImageView) view.findViewById(R.id.changeImage);

        txtFnameValue = (EditText) view.findViewById(R.id.txtFnameValue);
        txtMNameValue = (EditText) view.findViewById(R.id.txtMNameValue);
        txtLnameValue = (EditText) view.findViewById(R.id.txtLnameValue);

        txtCattleType = (RadioGroup) view.findViewById(R.id.CattleTypeGroup);
        cattleCow = (RadioButton) view.findViewById(R.id.cattleCow);
        cattleBuff = (RadioButton) view.findViewById(R.id.cattleBuff);
        cattleBoth = (RadioButton) view.findViewById(R.id.cattleBoth);

        txtMemberCodeValue= (AutoCompleteTextView) view.findViewById(R.id.txtMemberCodeValue);
        txtFullNameValue = (EditText) view.findViewById(R.id.txtFullNameValue);
        txtMobileNumberValue= (EditText) view.findViewById(R.id.txtMobileNumberValue);
        txtNomineeNameValue= (EditText) view.findViewById(R.id.txtNomineeNameValue);
        txtNoOfCowsValue= (EditText) view.findViewById(R.id.txtNoOfCowsValue);
        txtNoOfBuffaloValue= (EditText) view.findViewById(R.id.txtNoOfBuffaloValue);
        txtAdharNoValue= (EditText) view.findViewById(R.id.txtAdharNoValue);
        txtPANValue= (EditText) view.findViewById(R.id.txtPANValue);
        txtBankNameValue= (TextView) view.findViewById(R.id.txtBankNameValue);
        txtBankIFSCNumberValue= (EditText) view.findViewById(R.id.txtBankIFSCNumberValue);
        txtBankAccountNumberValue= (EditText) view.findViewById(R.id.txtBankAccountNumberValue);
        txtBPLNumberValue= (EditText) view.findViewById(R.id.txtBPLNumberValue);
        txtMemberNameValue= (EditText) view.findViewById(R.id.txtMemberNameValue);
        txtDateOfBirthValue= (TextView) view.findViewById(R.id.txtDateOfBirthValue);


        spinner_Gender = (Spinner) view. findViewById(R.id.spinner_Gender);
        btnSearch = (Button) view.findViewById(R.id.btnSearch);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);

        // Cancel first copies the database file to app storage and then empties the form, which
        // also returns it to "Add" mode.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backupDatabase();
                clearItem();
            }
        });

        // Tapping the whole row flips the switch; the switch's own listener below keeps the label
        // in step.
        layoutIsMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMemberValue.isChecked()) {
                    isMemberValue.setChecked(false);
                    txtIsMember.setText("Non Member");
                } else {
                    isMemberValue.setChecked(true);
                    txtIsMember.setText("Member");
                }
            }
        });
        isMemberValue.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Calling setChecked with the value the switch already has fires no further change
                // event, so this listener does not loop; its real effect is setting the label to
                // "Member" or "Non Member".
                if (!isChecked) {
                    isMemberValue.setChecked(false);
                    txtIsMember.setText("Non Member");
                } else {
                    isMemberValue.setChecked(true);
                    txtIsMember.setText("Member");
                }
            }
        });

        // Tapping the row flips the committee switch; unlike the member switch, it has no label to
        // update.
        layoutIsCommitteeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCommitteeMemberValue.isChecked())
                    IsCommitteeMemberValue.setChecked(false);
                else
                    IsCommitteeMemberValue.setChecked(true);
            }
        });

        spinnerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick opens the gender spinner's dropdown, so the whole surrounding row
                // acts as the spinner's touch target.
                spinner_Gender.performClick();
            }
        });

        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The camera/gallery/cancel chooser is inflated fresh on each tap, and the new
                // popup replaces the one held in photoSourcePopup.
                final View layouts = layoutInflater.inflate(R.layout.custom_layout_image_select, null);
                photoSourcePopup = new PopupWindow(getActivity());
                photoSourcePopup.setContentView(layouts);
                photoSourcePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                photoSourcePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                photoSourcePopup.setFocusable(true);
                // A background drawable is set; with a focusable popup, this lets a touch outside
                // the popup close it.
                photoSourcePopup.setBackgroundDrawable(new BitmapDrawable());
                RelativeLayout cameraLayout = (RelativeLayout) layouts.findViewById(R.id.cameraLayout);
                RelativeLayout galleryLayout = (RelativeLayout) layouts.findViewById(R.id.galleryLayout);
                RelativeLayout cancelLayout = (RelativeLayout) layouts.findViewById(R.id.cancelLayout);

                cancelLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoSourcePopup.dismiss();
                    }
                });

                cameraLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERA_OPT);
                        // The popup is dismissed after the activity is started; the result comes
                        // back through onActivityResult with CAMERA_OPT.
                        photoSourcePopup.dismiss();
                    }
                });

                galleryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        pickPhoto.setType("image/*");
                        startActivityForResult(Intent.createChooser(pickPhoto, "Choose A Photo"), GALLERY_OPT);
                        photoSourcePopup.dismiss();
                    }
                });
                // Gravity.FILL with a zero offset places the popup over the whole window anchored
                // at the tapped view.
                photoSourcePopup.showAtLocation(v, Gravity.FILL, 0, 0);

            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeAddEdit = "Add";
                // The form is cleared before the code is read; this works because clearItem leaves
                // txtMemberCodeValue untouched.
                clearItem();
                String MemberCode = txtMemberCodeValue.getText().toString();
                // The typed code is passed through wv.M4D and escaped, and Limit 1 keeps only the
                // first matching row.
                List<MMembersProfile> listGet = db.getMembersProfile("Select * FROM MembersProfile Where MemCode='" + escapeSql(wv.M4D(MemberCode)) + "' Limit 1");
                if (listGet.size() > 0) {
                    // A hit loads the row in Edit mode, so a submit then updates that row by its
                    // Code; a miss leaves the cleared form in Add mode.
                    typeAddEdit = "Edit";
                    callSetView(listGet.get(0));
                } else {
                    wv.toast("No Records Founds");
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSubmitMethods();
            }
        });

        txtDateOfBirthValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.show(getActivity().getFragmentManager(), "datePicker");
            }
        });

        //Get the Customer name using autocompletetextview
        List<MMembersProfile> membersProfileList = db.getMembersProfile("Select * FROM MembersProfile");
        CustomerAdapter customerAdapter = new CustomerAdapter(getActivity(), R.layout.autosearch, R.id.customerNameLabel, membersProfileList);

        txtMemberCodeValue.setAdapter(customerAdapter);
        txtMemberCodeValue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MMembersProfile item = (MMembersProfile) parent.getItemAtPosition(position);
                // Picking a suggestion loads that member without the earlier clearItem that a
                // search does, and then switches the form to Edit mode.
                callSetView(item);
                typeAddEdit = "Edit";
            }
        });

        imgFarmerPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openimage = new Intent(getActivity(), FullImageActivity.class);
                // The photo path is passed under the key "IntentType"; it is null when no photo
                // has been loaded or taken.
                openimage.putExtra("IntentType", profilePath);
                startActivity(openimage);
            }
        });

        txtBankNameValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBankListView();
            }
        });
        return view;
    }

    // Doubles single quotes so a text value can be embedded in an SQL string literal
    private static String escapeSql(String value) {
        // For example, it's becomes it''s, which SQLite reads back as it's; a null value is
        // returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Copies one profile into the form and into the fields that a later submit reads: IdForUpdate,
     * strBankCode, the gender and member ints, CattleTypeValue, strDateOfBirthValue,
     * strMemberCodeValue and profilePath. Any exception is logged to Crashlytics, and the form is
     * left as far as it got.
     */
    private void callSetView(MMembersProfile l) {
        try {
            IdForUpdate = l.getCode();

            // The full name is built as first, middle and last joined by single spaces; an empty
            // middle name gives two spaces.
            txtFullNameValue.setText(l.getFname() + " " + l.getMname() + " " + l.getLname());
            txtFnameValue.setText(l.getFname());
            txtMNameValue.setText(l.getMname());
            txtLnameValue.setText(l.getLname());
            txtMemberNameValue.setText(l.getMemberName());
            txtDateOfBirthValue.setText(l.getDOB());
            // String.valueOf lets these getters return numbers or text alike; a null object
            // becomes the text "null".
            txtMobileNumberValue.setText(String.valueOf(l.getMobileNumber()).trim());
            txtNoOfCowsValue.setText(String.valueOf(l.getNoOfCows()));
            txtNoOfBuffaloValue.setText(String.valueOf(l.getNoOfBuffalos()));
            txtAdharNoValue.setText(String.valueOf(l.getAdharNo()));
            txtPANValue.setText(String.valueOf(l.getPAN()));
            txtNomineeNameValue.setText(String.valueOf(l.getNomineeName()));
            txtBankNameValue.setText(String.valueOf(l.getBankName()));
            strBankCode = l.getBankCode();
            txtBankIFSCNumberValue.setText(String.valueOf(l.getIFSCNumber()));
            txtBankAccountNumberValue.setText(String.valueOf(l.getBankAccountNo()));
            txtBPLNumberValue.setText(String.valueOf(l.getBPLNumber()));

            intGender = l.getGender();
            // Only the gender values 0, 1 and 2 move the spinner; any other value leaves the
            // previous selection showing while intGender keeps the odd value.
            if (intGender == 0) {
                spinner_Gender.setSelection(0);
            } else if (intGender == 1) {
                spinner_Gender.setSelection(1);
            } else if (intGender == 2) {
                spinner_Gender.setSelection(2);
            }

             intIsMemberValue = l.getIsMember();
            // Only the values 1 and 0 change the switch; any other value leaves it and its label
            // as they were.
            if (intIsMemberValue == 1) {
                isMemberValue.setChecked(true);
                txtIsMember.setText("Member");
            } else if (intIsMemberValue == 0) {
                isMemberValue.setChecked(false);
                txtIsMember.setText("Non Member");
            }

            CattleTypeValue = l.getCattleTypeName();
            // The cattle codes map as C to cow, B to buffalo and M to both. Any other code leaves
            // the radio group unchanged, and CattleTypeValue holds that code until a submit reads
            // the radio group again.
            if (CattleTypeValue.equalsIgnoreCase("C")) {
                cattleCow.setChecked(true);
            } else if (CattleTypeValue.equalsIgnoreCase("B")) {

                cattleBuff.setChecked(true);
            } else if (CattleTypeValue.equalsIgnoreCase("M")) {

                cattleBoth.setChecked(true);
            }

            intIsCommitteeMemberValue = l.getIsCommitteeMembe();
            if (intIsCommitteeMemberValue == 1) {
                IsCommitteeMemberValue.setChecked(true);
            } else if (intIsCommitteeMemberValue == 0) {
                IsCommitteeMemberValue.setChecked(false);
            }

            // The DOB is shown in the stored format, not the dd/MM/yyyy format that the picker
            // displays, and it is kept as the value to resubmit.
            strDateOfBirthValue = l.getDOB();
            // Keeping the member code lets an Edit submit send the same MemberCode to the server
            // and name it in the success dialog.
            strMemberCodeValue=String.valueOf(l.getMemCode());
            profilePath =l.getPhoto();
            try {
                // A path containing storage/emulated is decoded directly as a local file; any
                // other non-null path is handed to the image loader, which falls back to the
                // launcher icon if the load fails.
                if(profilePath!=null&&profilePath.contains("storage/emulated")){
                    setPhoto= BitmapFactory.decodeFile(profilePath);
                    imgFarmerPic.setImageBitmap(setPhoto);
                } else if(profilePath!=null) {
                    imageLoaders.displayImage(profilePath, imgFarmerPic, options, null);
                }
            }catch(Exception e){e.printStackTrace();Crashlytics.logException(e);}
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Shows every BankMaster row in a dialog. Picking one fills the bank name field and
     * strBankCode from the chosen row, then closes the dialog.
     */
    private void getBankListView() {

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.banklist, null);
        try {
            ListView list = (ListView) view.findViewById(R.id.bankMaster);
            final List<BankMaster> bankMasters = db.getBankMaster("Select * FROM BankMaster");

            // A null list leaves the ListView without an adapter, but the dialog is still shown
            // empty.
            if (bankMasters != null) {
                list.setAdapter(new SimpleListAdapter(getActivity(), bankMasters));

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The position indexes bankMasters directly, so the adapter must show
                            // the rows in the same order as this list.
                            BankMaster bankMaster = bankMasters.get(position);
                            strBankNameValue = bankMaster.getBankName();
                            txtBankNameValue.setText(strBankNameValue);
                            // alertDialog is assigned further down, before show, and a row can
                            // only be tapped after that, so the field is already set here.
                            alertDialog.dismiss();
                            strBankCode = String.valueOf(bankMaster.getBankCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        b.setView(view);
        alertDialog = b.create();
        alertDialog.show();


    }

    /**
     * A non-static inner class, so it holds the outer fragment and writes its calendar_data and
     * strDateOfBirthValue fields; lint's ValidFragment check is suppressed for that reason.
     */
    @SuppressLint("ValidFragment")
    public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker always opens on today's date, even when a birth date is already filled
            // in.
            calendar_data = Calendar.getInstance();
            int year = calendar_data.get(Calendar.YEAR);
            int month = calendar_data.get(Calendar.MONTH);
            int day = calendar_data.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                // The picker's month is zero-based, like Calendar's, so it is passed through
                // unchanged.
                calendar_data.set(year, month, day);
                // For example, picking 5 March 1980 displays 05/03/1980 but stores 1980-03-05,
                // which is the form written to the database and sent to the server.
                SimpleDateFormat convert_date = new SimpleDateFormat("dd/MM/yyyy");
                String format_Date = convert_date.format(calendar_data.getTime());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                strDateOfBirthValue = format.format(calendar_data.getTime());
                // The text view is found through the activity's view tree, which works while the
                // profile fragment's view is attached there.
                TextView txtDate = (TextView) getActivity().findViewById(R.id.txtDateOfBirthValue);
                txtDate.setText(format_Date);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Resets the form to an empty "Add" state, including the bank code, DOB value and photo. The
     * member code box, the cattle radio selection and CattleTypeValue are left as they are.
     */
    private void clearItem() {

        txtFullNameValue.setText("");
        txtFnameValue.setText("");
        txtMNameValue.setText("");
        txtLnameValue.setText("");
        txtMemberNameValue.setText("");
        txtDateOfBirthValue.setText("");
        txtMobileNumberValue.setText("");
        txtNoOfCowsValue.setText("");
        txtNoOfBuffaloValue.setText("");
        txtAdharNoValue.setText("");
        txtPANValue.setText("");
        txtNomineeNameValue.setText("");
        txtBankNameValue.setText("");
        strBankCode = "";
        txtBankIFSCNumberValue.setText("");
        txtBankAccountNumberValue.setText("");
        txtBPLNumberValue.setText("");

        spinner_Gender.setSelection(0);

        // Unchecking fires the switch listener, which sets "Non Member", but only if the switch
        // was on; if it was already off, the label keeps its text.
        isMemberValue.setChecked(false);
        IsCommitteeMemberValue.setChecked(false);

        strDateOfBirthValue = "";
        profilePath = null;
        imgFarmerPic.setImageBitmap(null);
        typeAddEdit = "Add";

    }

    /**
     * Makes the form read-only by removing focus from the text fields and clicks from the date,
     * spinner and switches; the member label is set to NON-MEMBER.
     */
    private void focusOff() {

        txtFullNameValue.setFocusable(false);
        txtFnameValue.setFocusable(false);
        txtMNameValue.setFocusable(false);
        txtLnameValue.setFocusable(false);
        txtDateOfBirthValue.setClickable(false);
        txtMobileNumberValue.setFocusable(false);
        txtNoOfCowsValue.setFocusable(false);
        txtNoOfBuffaloValue.setFocusable(false);
        txtAdharNoValue.setFocusable(false);
        txtPANValue.setFocusable(false);
        txtNomineeNameValue.setFocusable(false);
        txtBankNameValue.setFocusable(false);
        txtBankIFSCNumberValue.setFocusable(false);
        txtBankAccountNumberValue.setFocusable(false);
        txtBPLNumberValue.setFocusable(false);
        spinner_Gender.setClickable(false);

        txtIsMember.setText("NON-MEMBER");
        isMemberValue.setClickable(false);
        IsCommitteeMemberValue.setClickable(false);
    }

    /**
     * Reverses focusOff. Each text field also needs setFocusableInTouchMode(true), because
     * setFocusable(false) cleared touch-mode focus and setFocusable(true) alone does not bring it
     * back.
     */
    private void focusTrue() {

        txtFullNameValue.setFocusable(true);
        txtFullNameValue.setFocusableInTouchMode(true);

        txtFnameValue.setFocusable(true);
        txtFnameValue.setFocusableInTouchMode(true);

        txtMNameValue.setFocusable(true);
        txtMNameValue.setFocusableInTouchMode(true);

        txtLnameValue.setFocusable(true);
        txtLnameValue.setFocusableInTouchMode(true);

        txtDateOfBirthValue.setClickable(true);

        txtMobileNumberValue.setFocusable(true);
        txtMobileNumberValue.setFocusableInTouchMode(true);

        txtNoOfCowsValue.setFocusable(true);
        txtNoOfCowsValue.setFocusableInTouchMode(true);

        txtNoOfBuffaloValue.setFocusable(true);
        txtNoOfBuffaloValue.setFocusableInTouchMode(true);

        txtAdharNoValue.setFocusable(true);
        txtAdharNoValue.setFocusableInTouchMode(true);

        txtPANValue.setFocusable(true);
        txtPANValue.setFocusableInTouchMode(true);

        txtNomineeNameValue.setFocusable(true);
        txtNomineeNameValue.setFocusableInTouchMode(true);

        txtBankNameValue.setFocusable(true);
        txtBankNameValue.setFocusableInTouchMode(true);

        txtBankIFSCNumberValue.setFocusable(true);
        txtBankIFSCNumberValue.setFocusableInTouchMode(true);

        txtBankAccountNumberValue.setFocusable(true);
        txtBankAccountNumberValue.setFocusableInTouchMode(true);

        txtBPLNumberValue.setFocusable(true);
        txtBPLNumberValue.setFocusableInTouchMode(true);

        spinner_Gender.setClickable(true);

        isMemberValue.setClickable(true);
        IsCommitteeMemberValue.setClickable(true);
    }

    /**
     * Reads and validates the form, then writes the row locally as an INSERT or UPDATE according
     * to typeAddEdit. After that it either starts the server sync or, offline, confirms and clears
     * the form. A validation failure returns before anything is written.
     */
    private void callSubmitMethods() {
        // get selected radio button from radioGroup

        int selectedId = txtCattleType.getCheckedRadioButtonId();
        // The checked button's id is turned into its index in the group, and that child's text
        // decides the cattle code.
        View radioButton = txtCattleType.findViewById(selectedId);
        int idx = txtCattleType.indexOfChild(radioButton);
        RadioButton r = (RadioButton) txtCattleType.getChildAt(idx);
       String select= r.getText().toString();
        // The text COW gives C, BUF gives B and BOTH gives M, ignoring case; any other text keeps
        // the previous CattleTypeValue.
        if(select.equalsIgnoreCase("COW")){
            CattleTypeValue="C";
        }else if(select.equalsIgnoreCase("BUF")){
            CattleTypeValue="B";
        }else if(select.equalsIgnoreCase("BOTH")){
            CattleTypeValue="M";
        }
        Log.e("TAG",select);
        // string value hare
        strFnameValue = txtFnameValue.getText().toString().trim();
        strMNameValue = txtMNameValue.getText().toString().trim();
        strLnameValue = txtLnameValue.getText().toString().trim();
        // Only the first name and the mobile number are required; each is checked after trimming,
        // so a field of spaces counts as empty.
        if(strFnameValue.length()==0){
            wv.toast("Please Enter First Name");
            return;
        }
        strMobileNumberValue = txtMobileNumberValue.getText().toString().trim();
        if(strMobileNumberValue.length()==0){
            wv.toast("Please Enter Mobile Number");
            return;
        }
        strMemberNameValue = txtMemberNameValue.getText().toString().trim();
        // A blank member name falls back to the first name, so the MemberName column is never
        // empty.
        if(strMemberNameValue.length()==0){
            strMemberNameValue=strFnameValue;
        }

        strNomineeNameValue = txtNomineeNameValue.getText().toString().trim();
        strNoOfCowsValue = txtNoOfCowsValue.getText().toString().trim();
        strNoOfBuffaloValue = txtNoOfBuffaloValue.getText().toString().trim();
        strAdharNoValue = txtAdharNoValue.getText().toString().trim();
        strPANValue = txtPANValue.getText().toString().trim();
        strBankNameValue = txtBankNameValue.getText().toString().trim();
        strBankIFSCNumberValue = txtBankIFSCNumberValue.getText().toString().trim();
        strBankAccountNumberValue = txtBankAccountNumberValue.getText().toString().trim();
        strBPLNumberValue = txtBPLNumberValue.getText().toString().trim();
        // account number, when given, must have 15 or 16 characters
        if(strBankAccountNumberValue.trim().length()>1) {
            if (strBankAccountNumberValue.length() != 15 && strBankAccountNumberValue.length() != 16) {
                wv.toast("Please Enter Valid account Number");
                return;
            }
        }
        // set switch off and  on value
        if (isMemberValue.isChecked()) {
            intIsMemberValue = 1;
        } else {

            intIsMemberValue = 0;
        }

        if (IsCommitteeMemberValue.isChecked()) {
            intIsCommitteeMemberValue = 1;
        } else {
            intIsCommitteeMemberValue = 0;
        }
        // select spinner value
        switch (spinner_Gender.getSelectedItem().toString()) {
            case "Male":
                intGender = 0;
                break;
            case "Female":
                intGender = 1;
                break;
            case "Other":
                intGender = 2;
                break;

            default:
                break;
        }


        // Two high-water marks are read, one from shared preferences and one from the table; each
        // passes through wv.replaceNullZero before being parsed as an int.
        int MaxCodeData = Integer.valueOf(wv.replaceNullZero(sharedPre.getStrValues("MaxMemberCode")));
        int MaxCode = Integer.valueOf(wv.replaceNullZero(db.get_ScalarQueryStringFromDB("Select Max(MemCode) From MembersProfile")));
        String sql = "";
        if (typeAddEdit.equalsIgnoreCase("Add")) {
            // A new code is one above the larger of the two. For example, a stored 120 and a table
            // maximum of 118 give 121.
            if (MaxCode > MaxCodeData) {
                strMemberCodeValue = String.valueOf(MaxCode + 1);
            } else {
                strMemberCodeValue = String.valueOf(MaxCodeData + 1);
            }

            // IsSync is not in the column list, so a new row starts with the table's default until
            // onPostExecute marks it synced.
            sql = "Insert into MembersProfile " +
                    "(MemCode,DOB,MobileNumber,IsCommitteeMember,IsMember,BPLNumber,BankAccountNo,IFSCNumber,BankName,PAN,AdharNo,NomineeName,Gender,NoOfBuffalos,NoOfCows,Fname,Mname,Lname,MemberName,Photo,CattleTypeName,BankCode)" +
                    "Values('" + wv.M4D(strMemberCodeValue) + "','" + escapeSql(strDateOfBirthValue) + "','" + escapeSql(strMobileNumberValue) + "','" + intIsCommitteeMemberValue + "','" + intIsMemberValue + "','" + escapeSql(strBPLNumberValue) + "'," +
                    "'" + escapeSql(strBankAccountNumberValue) + "','" + escapeSql(strBankIFSCNumberValue) + "','" + escapeSql(strBankNameValue) + "','" + escapeSql(strPANValue) + "','" + escapeSql(strAdharNoValue) + "','" + escapeSql(strNomineeNameValue) + "','" + intGender + "','" + escapeSql(strNoOfBuffaloValue) + "','" + escapeSql(strNoOfCowsValue) + "','" + escapeSql(strFnameValue) + "'," +
                    "'" + escapeSql(strMNameValue) + "','" + escapeSql(strLnameValue) + "','" + escapeSql(strMemberNameValue) + "','" + escapeSql(profilePath) + "','" + escapeSql(CattleTypeValue) + "','" + escapeSql(strBankCode) + "')";
            Log.e("TAG", "--" + wv.M4D(strMemberCodeValue));

        } else if (typeAddEdit.equalsIgnoreCase("Edit")) {
            // Edit mode updates the row by its Code (IdForUpdate), not by MemCode; MemCode itself
            // is not changed.
            sql = "UPDATE MembersProfile SET " +
                    "DOB='"+ escapeSql(strDateOfBirthValue) +"', CattleTypeName='"+ escapeSql(CattleTypeValue) +"', MobileNumber='"+ escapeSql(strMobileNumberValue) +"', " +
                    "IsCommitteeMember='"+intIsCommitteeMemberValue+"', IsMember='"+intIsMemberValue+"', BPLNumber='"+escapeSql(strBPLNumberValue)+"', " +
                    "BankAccountNo='"+escapeSql(strBankAccountNumberValue)+"', IFSCNumber='"+ escapeSql(strBankIFSCNumberValue) +"', BankName='"+ escapeSql(strBankNameValue) +"', " +
                    "PAN='"+escapeSql(strPANValue)+"', AdharNo='"+escapeSql(strAdharNoValue)+"', NomineeName='"+escapeSql(strNomineeNameValue)+"', Gender='"+intGender+"', " +
                    "NoOfBuffalos='"+escapeSql(strNoOfBuffaloValue)+"', NoOfCows='"+escapeSql(strNoOfCowsValue)+"', Fname='"+escapeSql(strFnameValue)+"', Photo='"+escapeSql(profilePath)+"', " +
                    "Mname='"+escapeSql(strMNameValue)+"', MemberName='"+escapeSql(strMemberNameValue)+"',Lname='"+escapeSql(strLnameValue)+"', " +
                    "BankCode='"+escapeSql(strBankCode)+"'  " +
                    "WHERE Code='"+IdForUpdate+"'";
            Log.e("TAG", "-U-" + IdForUpdate);
        }
        try {
            // A failed local write is only logged; the sync or the success dialog below still
            // runs.
            db.execute_query(sql);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        if(ic.isNetworkAvailable()) {
            new InsertOrUpdate().execute();
        }else{
            try {
                if (typeAddEdit.equalsIgnoreCase("Add")) {

                    // Offline, the saved row stays unsynced and the dialog shows the member code,
                    // passed through wv.M4D.
                    ad.showAlertDialog(getActivity().getString(R.string.YourMemberCode)+" "+wv.M4D(strMemberCodeValue), "Profile Submit Successfully..");
                } else if (typeAddEdit.equalsIgnoreCase("Edit")) {
                    ad.showAlertDialog(getActivity().getString(R.string.YourMemberCode)+" "+wv.M4D(strMemberCodeValue), "Profile Update Successfully..");
                }
                // The form is cleared only on the offline path; after an online submit it keeps
                // the submitted values.
                clearItem();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

    }


    /**
     * setPhoto holds the last decoded or captured picture shown in imgFarmerPic.
     */
    Bitmap setPhoto;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_OPT:
                if (resultCode == Activity.RESULT_OK) {
                        Bundle extras = null;
                        extras = data.getExtras();
                        // Without an output URI, the camera returns only a small bitmap under the
                        // extra "data".
                        setPhoto = (Bitmap) extras.get("data");

                            // the camera gave only this picture and stored no file: it is saved here as the member's photo
                            File photo = new File(getActivity().getExternalFilesDir(null), "member_" + System.currentTimeMillis() + ".jpg");
                            // The file name uses the current time in milliseconds, so each capture
                            // gets its own file; if writing fails, profilePath keeps its earlier
                            // value.
                            try (FileOutputStream out = new FileOutputStream(photo)) {
                                setPhoto.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                profilePath = photo.getAbsolutePath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        // The captured bitmap is shown even if it could not be saved.
                        imgFarmerPic.setImageBitmap(setPhoto);
                        Log.e("IMGE", "images" + profilePath);

                }
                break;
            case GALLERY_OPT:
                if (resultCode == Activity.RESULT_OK) {
                    //get the Uri for the picked image
                    Uri picUri = data.getData();
                    // Only the DATA column is asked for, which holds the picked image's file path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(picUri, filePathColumn, null, null, null);
                    // Move to first row
                    if (cursor != null) {
                        // Only the first row is read, and the cursor is closed before the path is
                        // used.
                        cursor.moveToNext();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        profilePath = cursor.getString(columnIndex);
                        cursor.close();
                    }
                    // The file at the path is decoded at full size; if decoding fails, the image
                    // view is cleared.
                    setPhoto=BitmapFactory.decodeFile(profilePath);
                    Log.e("IMGE", "images" + profilePath);
                    imgFarmerPic.setImageBitmap(setPhoto);
                }
                break;
            default:
                break;
        }


    }



    /**
     * Uploads the photo, posts the member JSON and, on a reply, marks the local row synced. It
     * uses the fragment's fields as input, so the form must not change while it runs.
     */
    private class InsertOrUpdate extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is indeterminate and cannot be cancelled, so the form stays
            // blocked until onPostExecute dismisses it.
            rProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.please_wait), true, false);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The photo is sent before the member data; only a 200 reply replaces the row's
                // Photo with the server's path.
                if(profilePath!=null) {
                    String path = "https://api.example/AasanApi/api/Member/uploadMemberPhoto?MemberCode=" + wv.M4D(strMemberCodeValue);
                    String responce = gws.uploadFile(path, profilePath);
                    Log.e("TAg", "<<>>" + responce);
                    if (gws.ResponseCode() == 200) {
                        JSONObject jr = new JSONObject(responce);
                        String LocalPath = jr.getString("Photo");
                        Log.e("TAg", "<<11>>" + LocalPath);
                        // The row is found by MemCode here, so this also works in Edit mode, where
                        // strMemberCodeValue came from the loaded row.
                        String sql = "UPDATE MembersProfile SET Photo='" + escapeSql(LocalPath) + "' WHERE MemCode='" + wv.M4D(strMemberCodeValue) + "'";
                        db.execute_query(sql);
                    } else if (new File(profilePath).isFile()) {
                        return null;   // the photo file did not reach the server: the member stays unsynced and the background upload sends both
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;   // the photo is not stored: the member stays unsynced and the background upload sends both
            }
            String responce = null;
            try {
                JSONObject jobj = new JSONObject();
                // The member code is sent through wv.M4D, and the two Local fields are always
                // empty strings.
                jobj.put("MemberCode", wv.M4D(strMemberCodeValue));
                jobj.put("LocalMemberCode", "");
                jobj.put("AccountNo", strBankAccountNumberValue);
                jobj.put("LocalAccountNo", "");
                jobj.put("MemberName", strMemberNameValue);
                jobj.put("FName", strFnameValue);
                jobj.put("MName", strMNameValue);
                jobj.put("LName", strLnameValue);
                jobj.put("BirthDate", strDateOfBirthValue);
                jobj.put("Phone", strMobileNumberValue);
                jobj.put("NoOfCow", strNoOfCowsValue);
                jobj.put("NoOfBuff", strNoOfBuffaloValue);
                // Gender 0, 1 and 2 map to M, F and O; any other value is sent as M.
                String c="M";
                if(intGender==0){
                    c="M";
                }else if(intGender==1){
                    c="F";
                }else if(intGender==2){
                    c="O";
                }
                jobj.put("Sex", c);
                jobj.put("Nominee", strNomineeNameValue);
                jobj.put("AadhaarCardNumber", strAdharNoValue);
                jobj.put("PanCardNumber", strPANValue);
                jobj.put("BPLNo", strBPLNumberValue);
                jobj.put("Category", CattleTypeValue);
                jobj.put("BankCode", strBankCode);
                // IsMember goes as the text "true" or "false", not a JSON boolean; any value other
                // than 0 or 1 sends "true".
                String k="true";
                if(intIsMemberValue==1){
                    k="true";
                }else if(intIsMemberValue==0){
                    k="false";
                }
                jobj.put("IsMember", k);


                Log.e("TAg","-----"+wv.M4D(strMemberCodeValue));
                String path = "https://api.example/AasanApi/api/Member/MemberInsertUpdate";

                // A non-null reply counts as success in onPostExecute; its content is only logged
                // and never parsed.
                responce = gws.getPostDataWithToken(path,"Yes",jobj);
                Log.e("TAg",""+responce);

            } catch (Exception e) {
                e.printStackTrace();
                ad.showError(e.getMessage()+"\n\n"+responce);
            }
            // null means either the post failed or the reply was empty, and onPostExecute shows
            // the same toast for both.
            return responce;
        }

        @Override
        protected void onPostExecute(String s) {
            rProgressDialog.dismiss();
            // Any non-null reply marks the row synced; a null reply leaves it unsynced with only a
            // toast.
            if (s != null) {

                try {


                    String sql = "";

                    if (typeAddEdit.equalsIgnoreCase("Add")) {
                        // A new row is matched by its MemCode, while an edited row is matched by
                        // its Code.
                        sql = "UPDATE MembersProfile SET IsSync='1' WHERE MemCode='" + wv.M4D(strMemberCodeValue) + "'";
                        ad.showAlertDialog("Member Profile Saved. ", " Member Code : " + wv.M4D(strMemberCodeValue));
                    } else if (typeAddEdit.equalsIgnoreCase("Edit")) {
                        sql = "UPDATE MembersProfile SET IsSync='1' WHERE Code='" + IdForUpdate + "'";
                        ad.showAlertDialog("Member Profile Updated. ", " Member Code : " + wv.M4D(strMemberCodeValue));
                    }
                    db.execute_query(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                wv.toast("we get blank response from server.");
            }

        }
    }
    /**
     * Copies the database file into the app's files directory as Aasan.DB and returns that File,
     * or null if the directory could not be written.
     */
    private File backupDatabase() {
        File backupDB = null;
        try {
            File sd = getActivity().getFilesDir();   // the app's own storage: the copy holds members' ID and bank numbers
            if (sd != null && sd.canWrite()) {
                // The source path is built from the package name and the database name Aasan under
                // the standard databases folder.
                String currentDBPath = "/data/data/" + getActivity().getPackageName() + "/databases/Aasan";

                File currentDB = new File(currentDBPath);

                backupDB = new File(sd, "Aasan.DB");

                // If the database file does not exist, nothing is copied, but the returned File
                // still points at where the copy would be.
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // transferFrom copies src.size() bytes starting at offset 0, overwriting any
                    // earlier copy.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();

                }

            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Failures are recorded through db.ErIst with single quotes removed from the message,
            // in the same way as the SQL built elsewhere here.
            db.ErIst(TAG,Constants.getDate(),e.getMessage().replaceAll("'","").trim(), "getFileName","Create Db File", "File Permission.");
        }
        return backupDB;
    }
    /**
     * Decodes an image at a power-of-two scale that keeps both sides at least 140 pixels. For
     * example, 1000x800 halves to 500x400 and then 250x200, giving scale 4; the next halving to
     * 125 would fall below 140.
     */
    private Bitmap decodeUri(Uri selectedImage) throws FileNotFoundException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The first pass sets inJustDecodeBounds, so it reads only the size and allocates no
        // pixels.
        BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(selectedImage), null, o);
        final int REQUIRED_SIZE = 140;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp / 2 < REQUIRED_SIZE
                    || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // A fresh stream is opened because the first one was consumed by the bounds pass.
        return BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(selectedImage), null, o2);
    }
}
