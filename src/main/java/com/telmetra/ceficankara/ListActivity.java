/*
 * Shows the locally stored shopping list for the current avm and lets the user add items, delete
 * checked or all items, and share the list by mail or SMS. Each change writes through ListItem and
 * then re-reads the whole list, binding a fresh adapter to the list view. The add, share and trash
 * taps all open KNSListDialog with a type code; the dialog calls back into this activity's private
 * methods, so it only works while hosted by ListActivity.
 */
package com.telmetra.ceficankara;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.telmetra.ceficankara.adapter.ListArrayAdapter;
import com.telmetra.ceficankara.base.BaseActivity;
import com.telmetra.ceficankara.model.AvmItem;
import com.telmetra.ceficankara.model.ListItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ListActivity handles all functionalities according to the items in menu list, displays shopping list
 * 
 */
public class ListActivity extends BaseActivity {

    /**
     * Type codes passed to KNSListDialog under the DIALOG_TYPE argument and switched on in
     * onCreateDialog.
     */
    public static final int NEW_ITEM_DIALOG = 0;
    public static final int SHARE_DIALOG = 1;
    public static final int TRASH_DIALOG = 2;

    AQuery aq;

    /**
     * Loaded once in onCreate; its avmid scopes every read, insert and delete below.
     */
    private AvmItem avmItem;

    private List<ListItem> shoppingList; 

    private ListArrayAdapter adapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_list);

        aq = new AQuery(this);
        // AQuery looks up and calls the method named backTapped on this activity by reflection
        // when the button is clicked.
        aq.id(R.id.navigationBackButton).clicked(this, "backTapped");	               
        aq.id(R.id.navigationTitleTV).text(R.string.list);
        
        aq.id(R.id.navigationBackTV).text(R.string.menu);

        // navigationPB belongs to BaseActivity; the spinner starts hidden here.
        navigationPB = aq.id(R.id.navigationPB).getProgressBar();
        stopSpinner();

        // Must be set before onStart, which reads avmItem.avmid through
        // retrieveAllShoppingListItems.
        avmItem = AvmItem.get();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-reads the list each time the activity becomes visible, so edits made elsewhere while
        // it was stopped show up.
        retrieveAllShoppingListItems(); // bind adapter with list view of shopping items
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    private void deleteSelected()
    {
        // false is the choice the trash dialog uses for deleting checked items only; true deletes
        // every item of the avm.
        deleteShoppingListItems(false);
        // The list is re-read after each delete so the view matches the stored rows.
        retrieveAllShoppingListItems();
    }

    private void deleteAll()
    {
        deleteShoppingListItems(true);
        retrieveAllShoppingListItems();
    }

    /**
     * retrieve all shopping list items for the current avm
     */
    private void retrieveAllShoppingListItems()
    {
        // Replaces both the list and the adapter on every call instead of updating the existing
        // adapter in place.
        shoppingList = ListItem.getAll(avmItem.avmid);

        adapter = new ListArrayAdapter(this, shoppingList);

        aq.id(R.id.shoppinglistView).adapter(adapter);
    }

    /**
     * delete shopping list items from local db
     */
    private void deleteShoppingListItems(Boolean delete_all)
    {       
        ListItem.deleteItems(avmItem.avmid, delete_all);
    }

    /**
     * add shopping list item to local db
     * @param text
     */
    private void addShoppingListItem(String text)
    {
        // New items always start unchecked.
        ListItem.addItem(avmItem.avmid, text, false);
    }

    /**
     * share shopping list items as text via sms
     */
    private void shareViaSMS()
    {           
        // Day-month-year with 24-hour time, formatted with a Turkish locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", new Locale("tr"));
        String dateAsString = formatter.format(new Date()); 

        // Header line, then one line per item with checked items marked; items milk (checked) and
        // bread give "milk ( alındı )\nbread\n" after the header.
        String sharee = new String("Listem: "+ dateAsString + "\n");

        // Uses the list last loaded by retrieveAllShoppingListItems, which onStart has already
        // run.
        for (ListItem listItem : shoppingList) 
        {
            sharee += listItem.item_content;
            if (listItem.item_checked == true)
            {
                sharee += " ( alındı )\n";
            }
            else
            {
                sharee += "\n";
            }
        }           		

        // smsto: with no number opens a messaging app and lets the user pick the recipient; the
        // text goes in the sms_body extra.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri); 
        intent.putExtra("sms_body", sharee); 
        startActivity(intent);  
    }
    
    /**
     * share shopping list items as text via mail
     */
    private void shareViaMail()
    {           
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm", new Locale("tr"));
        String dateAsString = formatter.format(new Date()); 

        // The timestamp header becomes the mail subject, while the item lines go in the body
        // followed by the signature.
        String shareeTitle = new String("Listem: "+ dateAsString + "\n");
        String shareeExp = new String();

        for (ListItem listItem : shoppingList) 
        {
            shareeExp += listItem.item_content;
            if (listItem.item_checked == true)
            {
            	shareeExp += " ( alındı )\n";
            }
            else
            {
            	shareeExp += "\n";
            }
        }        
                
        Intent msg=new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email.
        msg.setType("message/rfc822");
        String mailSignature = getString(R.string.sentByAndroidApp);
        // An empty recipient list leaves the address for the user to enter.
        msg.putExtra(Intent.EXTRA_EMAIL, new String[]{});
        msg.putExtra(Intent.EXTRA_SUBJECT, shareeTitle);
        msg.putExtra(Intent.EXTRA_TEXT, shareeExp+ "\n" + mailSignature);
        startActivity(Intent.createChooser(msg, getString(R.string.sendMail)));  
    }    

    /**
     * list item related tap operations to be handled
     * @param v
     */
    public void addTapped(View v)
    {
        // The tag names the dialog in the fragment manager; the type code travels in its
        // arguments.
        KNSListDialog listDialog = KNSListDialog.newInstance(ListActivity.NEW_ITEM_DIALOG);
        listDialog.show(getSupportFragmentManager(), "NEW_ITEM_DIALOG");
    }

    public void shareTapped(View v)
    {
        KNSListDialog listDialog = KNSListDialog.newInstance(ListActivity.SHARE_DIALOG);
        listDialog.show(getSupportFragmentManager(), "SHARE_DIALOG");
    }

    public void trashTapped(View v)
    {
        KNSListDialog listDialog = KNSListDialog.newInstance(ListActivity.TRASH_DIALOG);
        listDialog.show(getSupportFragmentManager(), "TRASH_DIALOG");
    }

    /**
     * Static nested class so the framework can recreate it without an outer instance; its type
     * comes from the arguments, not from a constructor.
     */
    public static class KNSListDialog extends DialogFragment{

        EditText editText;

        public static KNSListDialog newInstance(int dialog_id)
        {
            KNSListDialog frag = new KNSListDialog();
            Bundle args = new Bundle();
            args.putInt("DIALOG_TYPE", dialog_id);
            // Arguments are kept across recreation, so onCreateDialog can read the type again
            // after a rotation.
            frag.setArguments(args);
            return frag;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            int dialog_id = getArguments().getInt("DIALOG_TYPE");
            AlertDialog dialog = null;

            switch (dialog_id) 
            {
            case NEW_ITEM_DIALOG:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                // Get the layout inflater
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View v = inflater.inflate(R.layout.alertdialog_edittext, null);

                // Kept in a field so the OK handler can read the typed text after the dialog has
                // been built.
                editText = (EditText) v.findViewById(R.id.edit_text);

                TextView title = (TextView)v.findViewById(R.id.title);
                title.setVisibility(View.GONE);	

                View divider = v.findViewById(R.id.titleDivider);
                divider.setVisibility(View.GONE);	
                
                // Inflate and set the layout for the dialog
                // Pass null as the parent view because its going in the dialog layout
                builder.setView(v)	            
                .setPositiveButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
					// Handler for the positive slot, which carries the cancel label; it does
					// nothing, and the dialog simply closes.
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
					}
				})
                .setNegativeButton(R.string.global_ok, new DialogInterface.OnClickListener() {
					// Handler for the negative slot, which carries the OK label: it stores the
					// text as a new item and rebuilds the list.
					@Override
					public void onClick(DialogInterface dialog, int id) 
					{
						// The cast requires ListActivity as host; the nested class can call its
						// private methods directly.
						ListActivity activity = (ListActivity) getActivity();

						activity.addShoppingListItem(editText.getText().toString());
						activity.retrieveAllShoppingListItems();				

						// Clears the field so the next entry starts empty.
						editText.setText("");
					}
				});
                
                dialog = builder.create();	           
                break;
            }	            

            case SHARE_DIALOG:
            {	
            	AlertDialog.Builder sharebuilder = new AlertDialog.Builder(getActivity()) 	          
            	.setItems(R.array.list_sharing_types, new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int which) 
            		{
            			ListActivity activity = (ListActivity) getActivity();            			
            			
            			// which is the tapped row's index in list_sharing_types: 0 sends by mail,
            			// 1 sends by SMS, and any other index is ignored.
            			switch(which)
            			{
            			case 0:
            				activity.shareViaMail();
            				break;
            			case 1:
            				activity.shareViaSMS();
            				break;
            			default:
            				break;
            			}
            		}
            	});
            	
            	dialog = sharebuilder.create();	           
                break;	            	
            }

            case TRASH_DIALOG:
            {	
            	AlertDialog.Builder trashbuilder = new AlertDialog.Builder(getActivity()) 	          
            	.setItems(R.array.list_deleting_types, new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int which) 
            		{
            			ListActivity activity = (ListActivity) getActivity(); 
                        
            		        // which is the tapped row's index in list_deleting_types, in the same
            		        // order as the cases below.
            		        switch(which)           			
            			    {
            				case 0: // delete check list items
            				    activity.deleteSelected();
            					break;
            				case 1: // delete all list items
            				    activity.deleteAll();
            					break;
            				default:
            					break;
            			    }
            		}
            	});
            	dialog = trashbuilder.create();	           
            	break;	            	
            }
            }
            // Only the three known type codes produce a dialog here.
            return dialog;
        }
    }

}
