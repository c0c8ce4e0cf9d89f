/*
 * An address manager screen that lists the user's addresses and lets them be added, edited,
 * deleted or marked as default. Network work runs as named async tasks ("get", "deleteAddr",
 * "setDefault") queued through executeAsyncTask, and the start, background and end callbacks below
 * branch on that name. Deleting goes through a confirmation dialog whose onConfirm queues the
 * delete, and a success dialog then reloads the list. Adding and editing open
 * UISettlementAddressNewEdit for a result, and a RESULT_OK return triggers a reload. The adapter's
 * address list is shared with the row click handlers, which find their row through the position
 * stored in view tags.
 */
package com.norterix.udistributestore.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.dialog.informing.InformingBuilder;
import com.norterix.udistributestore.entity.EAddressMod;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;

import java.util.ArrayList;

public class UISettlementAddress extends BaseUI implements View.OnClickListener,InformingBuilder.InformingListener{
	class AddressAdapter extends BaseAdapter{

		/**
		 * Cached on each row view's tag so recycled rows skip the findViewById lookups.
		 */
		class ViewHolder{

			TextView      consigneeName;
			TextView      mobileText;
			TextView      addressText;
			public EAddressMod address;
			TextView      typeText;
			RelativeLayout defaultLayout;
			TextView       defaultText;
			ImageView      defaultCheckbox;
			TextView       editButton;
			TextView       deleteButton;
		}

		private ArrayList<EAddressMod> addresses;
		private LayoutInflater         inflater;
		private StringBuilder          builder;

		public AddressAdapter( Context context ,
				ArrayList<EAddressMod> data ){
			addresses = data;
			inflater = LayoutInflater.from( context );
			builder = new StringBuilder();
		}

		/**
		 * Only swaps the list reference; the caller must call notifyDataSetChanged, as the "get"
		 * handler does.
		 */
		public void setAddresses( ArrayList<EAddressMod> result ){
			addresses = result;
		}

		private float textWidth;

		@Override
		public int getCount(){
			return addresses.size();
		}

		@Override
		public Object getItem( int position ){
			return addresses.get( position );
		}

		@Override
		public long getItemId( int position ){
			return 0;
		}

		/**
		 * Does nothing if the row is already default; otherwise exactly one row ends up flagged.
		 * For example, pos 2 in a three-row list leaves rows 0 and 1 false and row 2 true.
		 */
		public void setDefaultAddress( int pos ){
			if ( !addresses.get( pos ).IsDefault() ){
				for ( int i = 0; i < addresses.size(); i++ ){
					EAddressMod temAddress = addresses.get( i );
					if ( i == pos ){
						temAddress.setDefault( true );
					} else{
						temAddress.setDefault( false );
					}
					addresses.set( i , temAddress );
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView( final int position , View convertView , ViewGroup parent ){
			ViewHolder holder;
			// Click listeners are attached only when a row is first inflated, so they read the
			// position from the clicked view's tag rather than capturing the position parameter.
			if ( convertView == null ){
				holder = new ViewHolder();
				convertView = inflater.inflate( R.layout.settlement_address_item , parent , false );
				holder.consigneeName = (TextView) convertView.findViewById( R.id.txtConsignee_orderaddress_item );
				holder.mobileText = (TextView) convertView.findViewById( R.id.txtMobile_orderaddress_item );
				holder.addressText = (TextView) convertView.findViewById( R.id.txtAddress_orderaddress_item );
				holder.typeText = (TextView) convertView.findViewById( R.id.textview_type_text );
				holder.defaultLayout = (RelativeLayout) convertView.findViewById( R.id.defualt_address_ticker );
				holder.defaultText = (TextView) convertView.findViewById( R.id.defualt_address_checkbox_txt );
				holder.defaultCheckbox = (ImageView) convertView.findViewById( R.id.defualt_address_checkbox );
				holder.editButton = (TextView) convertView.findViewById( R.id.btnedit_orderaddress );

				holder.deleteButton = (TextView) convertView.findViewById( R.id.address_delete );
				textWidth = holder.addressText.getPaint().measureText( " " );

				holder.deleteButton.setOnClickListener( new View.OnClickListener(){

					@Override
					public void onClick( View v ){
						int index = (Integer) v.getTag();

						// The address travels as the dialog's data and comes back to onConfirm,
						// which takes its consignee id.
						new InformingBuilder( UISettlementAddress.this ).setData( addresses.get( index ) )
								.setConfirmText( getString( R.string.all_button_ok ) )
								.setCancelText( getString( R.string.all_button_cancel ) )
								.setTitle( getString( R.string.all_hint ) )
								.setType( 5 )
								.setContent( getString( R.string.address_list_deletewarning ) )
								.setListener( UISettlementAddress.this )
								.build()
								.show();
					}
				} );
				holder.defaultLayout.setOnClickListener( new View.OnClickListener(){

					@Override
					public void onClick( View v ){
						int index = (Integer) v.getTag();
						// The row index goes into the second params slot so the end callback can
						// update that same row after the server accepts the change.
						if ( !addresses.get( index ).IsDefault() ){
							executeAsyncTask( "setDefault" ,
								new Object[]{ addresses.get( index ).getConsigneeId() , index } );
						}
					}
				} );
				holder.editButton.setOnClickListener( new View.OnClickListener(){
					@Override
					public void onClick( View v ){
						int index = (Integer) v.getTag();
						EAddressMod mod = addresses.get( index );
						openEditor( mod );
					}
				} );
				convertView.setTag( holder );
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			builder.setLength( 0 );
			holder.consigneeName.setText( addresses.get( position ).getConsignee() );
			holder.mobileText.setText( addresses.get( position ).getConsigneeMobile() );
			holder.address = addresses.get( position );
			// Tags are refreshed on every bind, so a recycled row's buttons act on the row now
			// shown.
			holder.defaultLayout.setTag( position );
			holder.deleteButton.setTag( position );
			holder.editButton.setTag( position );

			if ( addresses.get( position ).IsDefault() ){
				holder.defaultText.setText( R.string.address_list_default );
				holder.defaultCheckbox.setImageResource( R.mipmap.cart_checkbox_checked );
			} else{
				holder.defaultText.setText( R.string.address_list_setdefault );
				holder.defaultCheckbox.setImageResource( R.mipmap.cart_checkbox_normal );
			}
			// Type "0" hides the label entirely; "2" shows one label, and any other value shows
			// the other.
			if ( "0".equals( addresses.get( position ).getConsigneeType() ) ){
				holder.typeText.setVisibility( View.GONE );
				holder.typeText.setText( null );
			} else{
				holder.typeText.setVisibility( View.VISIBLE );
				holder.typeText.setText( "2".equals( addresses.get( position ).getConsigneeType() ) ? "家庭" : "公司" );
			}
			holder.addressText.setText( addresses.get( position ).getFullAddress());
			return convertView;
		}
	}

	private View        emptyHint;
	private View        listPart;

	private ImageView   backButton;
	private ListView    addressList;

	private ImageView   setButton;
	private TextView    titleText;
	private AddressAdapter adapter;

	private Button emptyAddButton;

	private Button addButton;

	@Override
	protected void onCreate( final Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		initViews();
		loadAddresses();
	}

	@Override
	protected int getLayoutResId(){
		setContentView( R.layout.settlement_address );
		return 0;
	}

	private void initViews(){
		titleText = (TextView) findViewById( R.id.txt_titmain );
		backButton = (ImageView) findViewById( R.id.imgview_back );

		setButton = (ImageView) findViewById( R.id.imgview_set );
		setButton.setVisibility( View.GONE );

		titleText.setText( R.string.addresslist );

		backButton.setOnClickListener( this );

		addressList = (ListView) findViewById( R.id.list_ordersettle_address );
		emptyHint = findViewById( R.id.noaddrhint_part );
		listPart = findViewById( R.id.list_ordersettle_address_part );
		addButton = (Button) findViewById( R.id.addaddr_button );
		emptyAddButton = (Button) findViewById( R.id.addaddr1_button );

		addButton.setOnClickListener( this );
		emptyAddButton.setOnClickListener( this );
	}

	private void openEditor( EAddressMod mod ){
		// A null address opens nothing.
		if(mod!=null){
			Intent intent = new Intent();
			intent.setClass( this , UISettlementAddressNewEdit.class );
			intent.putExtra( "address" , mod );
			intent.putExtra( "IsAddressManager",true );
			startActivityForResult( intent , REQUEST_CODE_EDIT_ADDRESS );
		}
	}

	/**
	 * 打开新增地址页面
	 */
	private void openNewAddressEditor(){
		Intent intent = new Intent();
		intent.setClass( this , UISettlementAddressNewEdit.class );
		intent.putExtra( "IsNewAddress" , true );
		intent.putExtra( "IsAddressManager",true );
		startActivityForResult( intent , REQUEST_CODE_EDIT_ADDRESS );
	}

	/**
	 * Shared by the new-address and edit flows, so either one returning RESULT_OK reloads the
	 * list.
	 */
	private static final int REQUEST_CODE_EDIT_ADDRESS = 0x137;

	private void loadAddresses(){
		executeAsyncTask( "get" );
	}

	@Override
	public void onAsyncTaskStart( String taskName , Object[] params ){
		// The loading dialog is shown for every task and dismissed in both the end and error
		// callbacks.
		DialogManager.getInstance().showLoading( this , getString( R.string.dialog_loading ) );
	}

	@Override
	public Object onAsyncTaskInBackground( String taskName , Object[] params ){
		// Unrecognised task names return null.
		if ( taskName.equals( "get" ) ){
			return ProductClient.getAddressList();

		} else if ( taskName.equals( "deleteAddr" ) ){

			// Deletion reuses the add-address call with a record built by createDeleteMod, which
			// sets action "3" and the consignee id.
			return ProductClient.addAddress( createDeleteMod( params[0].toString() ) );
		} else if ( "setDefault".equals( taskName ) ){
			return ProductClient.setDefaultAddress( (String) params[0] );
		} else{
			return null;
		}
	}

	@Override
	public void onAsyncTaskError( String name , String taskName , Exception exception ){
		super.onAsyncTaskError( name , taskName , exception );
		DialogManager.getInstance().dismissLoading();
	}

	@Override
	public void onAsyncTaskEnd( String name , String taskName , Object[] params , Object result ){
		DialogManager.getInstance().dismissLoading();
		// The task name arrives here as the second parameter.
		if ( taskName.equals( "get" ) ){
			// A null result leaves the adapter unchanged, but the empty or list view is still
			// updated.
			if ( result != null ){
				ArrayList<EAddressMod> addresses = ((ArrayList<EAddressMod>) result);
				// The adapter is created on the first successful load; later loads reuse it.
				if ( adapter == null ){
					adapter = new AddressAdapter( UISettlementAddress.this , addresses );
					addressList.setAdapter( adapter );
				} else{
					adapter.setAddresses( addresses );
					adapter.notifyDataSetChanged();
				}
			}
			updateEmptyState();
		} else if ( taskName.equals( "deleteAddr" ) ){

			ApiMessage dto = (ApiMessage) result;
			// Requires a result, a head and a response code; only code "1" counts as success.
			if ( dto != null && dto.getHead() != null && dto.getHead().getRspCode() != null ){
				if ( dto.getHead().getRspCode().equals( "1" ) ){
					DialogManager.getInstance().showDialog( mActivity , "成功" , "删除成功" ,
							new View.OnClickListener(){

								@Override
								public void onClick( View v ){
									// The list reloads only when the user clicks the success
									// dialog.
									loadAddresses();
								}
							} );
				} else{
					DialogManager.getInstance().showMessage( this , getString( R.string.dialog_del_failed ) );
				}

			} else{
				DialogManager.getInstance().showMessage( this , getString( R.string.server_error_1 ) );
			}

		} else if ( "setDefault".equals( taskName ) ){/* 设置默认地址 */
			ApiMessage dto = (ApiMessage) result;
			try{
				// On success the default flag is updated locally, without reloading from the
				// server.
				if ( dto != null && dto.getHead() != null && dto.getHead().getRspCode() != null &&
						dto.getHead().getRspCode().equals( "1" ) ){
					// params[1] is the row index queued in the default-layout click handler, so
					// the position is unboxed from the second array slot.
					adapter.setDefaultAddress( (int) params[1] );
				} else{
					DialogManager.getInstance().showMessage( this , dto.getHead().getRspMsg() );
				}
			}catch ( Exception e ){

			}
		}
	}

	@Override
	protected void onActivityResult( int requestCode , int resultCode , Intent data ){
		// Cancelled or failed edits leave the list as it is.
		if ( requestCode == REQUEST_CODE_EDIT_ADDRESS && resultCode == Activity.RESULT_OK ){
			loadAddresses();
		}

	}

	private void updateEmptyState(){
		// The empty hint shows when there is no adapter yet or it has zero rows; setButton is
		// shown and hidden together with the list.
		if ( addressList == null || addressList.getAdapter() == null || addressList.getAdapter().getCount() == 0 ){
			listPart.setVisibility( View.GONE );
			setButton.setVisibility( View.GONE );
			emptyHint.setVisibility( View.VISIBLE );
		} else{
			listPart.setVisibility( View.VISIBLE );
			setButton.setVisibility( View.VISIBLE );
			emptyHint.setVisibility( View.GONE );
		}
	}

	@Override
	public boolean onKeyDown( final int keyCode , final KeyEvent event ){
		if ( keyCode == KeyEvent.KEYCODE_BACK ){
			// Back finishes the screen, and false is returned for every key.
			finish();
		}

		return false;
	}

	/**
	 * Builds a minimal record holding only the action code "3" and the id, which is passed to the
	 * same call used for adding addresses.
	 */
	public EAddressMod createDeleteMod( String id ){
		EAddressMod dto = new EAddressMod();
		dto.setAction( "3" );
		dto.setConsigneeId( id );
		return dto;
	}


	@Override
	public void onClick( View v ){
		switch ( v.getId() ){
			// Both the list's add button and the empty-state add button open the new-address
			// editor.
			case R.id.addaddr_button:
			case R.id.addaddr1_button:
				openNewAddressEditor();
				break;
			case R.id.imgview_back:
				finish();
				break;
		}
	}


	/******InformingListener******************************/

	@Override
	public void onViewClick( final View view , final Object data ){

	}

	@Override
	public void onConfirm( final Object ob ){
		// ob is the address passed to setData in the delete click handler, so only its id is
		// queued for deletion.
		executeAsyncTask( "deleteAddr" , new Object[]{ ((EAddressMod) ob).getConsigneeId() } );
	}

	@Override
	public void onCancelClick( final Object data ){

	}

	@Override
	public void onDismiss( final Object data ){

	}

	@Override
	public void onShow( final Object data ){

	}
	/****InformingListener end*******************************/
}
