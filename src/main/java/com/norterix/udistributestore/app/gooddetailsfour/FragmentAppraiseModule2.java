/*
 * Shows a product's reviews: a score summary, four mutually exclusive score filter boxes, a
 * with-image toggle and a load-more button, all fed by one background task named appraise. Each
 * fetch reads goodsId, page, scoreFilter and withImageFilter, so callers set those fields before
 * calling executeAsyncTask. While loaded is false, a response binds the summary and creates the
 * adapter. After that, page 1 replaces the list and later pages append to it, and then the adapter
 * and refreshCallback are notified. The nested adapter reads the outer comments field directly, so
 * reassigning that field takes effect on the next notify.
 */
package com.norterix.udistributestore.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.app.dialog.ImageViewerDialog;
import com.norterix.udistributestore.entity.model.EComment;
import com.norterix.udistributestore.entity.model.ECommentList;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

public class FragmentAppraiseModule2 extends BaseFragment
  implements View.OnClickListener
{
  /**
   * Created only when the first response is bound; later responses reuse it through
   * notifyDataSetChanged.
   */
  private CommentAdapter adapter;
  /**
   * Backs the adapter. It is replaced on the first load and on page-1 responses, and appended to
   * on later pages. A list passed to the constructor is overwritten by the first response.
   */
  private ArrayList<EComment> comments = new ArrayList();
  private RecyclerView commentList;
  private LinearLayout contentLayout;
  private RelativeLayout emptyLayout;
  /**
   * Order is all, good, medium, bad, and a box's index here is the scoreFilter value sent with the
   * request (0 to 3).
   */
  private CheckBox[] filterBoxes;
  private String goodsId;
  /**
   * Gates the load-more click. It is recomputed from the size of every response that has reviews.
   */
  private boolean hasMore = true;
  private RecyclerView.LayoutManager layoutManager;
  /**
   * False until the first response is bound. onClick also sets it, so any response after a filter
   * click takes the update path and the summary is not rebound.
   */
  private boolean loaded = false;
  private TextView moreButton;
  /**
   * One-based page sent to the server: load-more increments it before fetching, and filter clicks
   * reset it to 1.
   */
  private int page = 1;
  private boolean paused = true;
  private CheckBox allCheckBox;
  private CheckBox goodCheckBox;
  private CheckBox mediumCheckBox;
  private CheckBox badCheckBox;
  private RefreshCallback refreshCallback;
  private RatingBar totalRatingBar;
  private TextView totalScoreText;
  /**
   * 0 to 3, matching the index of the selected box in filterBoxes.
   */
  private int scoreFilter = 0;
  /**
   * Flag of 0 or 1 passed to getFilteredCommentList for the with-image filter.
   */
  private int withImageFilter = 0;
  /**
   * The highlighted score box; selectFilter compares against it to tell whether the selection
   * actually changed.
   */
  private CheckBox selectedBox;
  private List<Object> items = new ArrayList();
  private CheckBox withImageBox;

  /**
   * Leaves goodsId and layoutManager null, so createView falls back to its own vertical
   * LinearLayoutManager.
   */
  @SuppressLint({"ValidFragment"})
  public FragmentAppraiseModule2()
  {
  }

  @SuppressLint({"ValidFragment"})
  public FragmentAppraiseModule2(RecyclerView.LayoutManager listLayoutManager, ArrayList<EComment> initialComments, String productId)
  {
    this.goodsId = productId;
    this.layoutManager = listLayoutManager;
    this.comments = initialComments;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_appraire2_module, null);
    this.contentLayout = ((LinearLayout)this.rootView.findViewById(R.id.frag_appraise2_content));
    this.emptyLayout = ((RelativeLayout)this.rootView.findViewById(R.id.frag_appraise2_content2));
    this.totalRatingBar = ((RatingBar)this.rootView.findViewById(R.id.item_appraire2_ratingbar));
    this.withImageBox = ((CheckBox)this.rootView.findViewById(R.id.frag_appraise2_box1));
    this.allCheckBox = ((CheckBox)this.rootView.findViewById(R.id.frag_appraise2_box2));
    this.goodCheckBox = ((CheckBox)this.rootView.findViewById(R.id.frag_appraise2_box3));
    this.mediumCheckBox = ((CheckBox)this.rootView.findViewById(R.id.frag_appraise2_box4));
    this.badCheckBox = ((CheckBox)this.rootView.findViewById(R.id.frag_appraise2_box5));
    this.moreButton = ((TextView)this.rootView.findViewById(R.id.fragment_appraise_more));
    this.totalScoreText = ((TextView)this.rootView.findViewById(R.id.item_appraire2_all_score));
    this.commentList = ((RecyclerView)this.rootView.findViewById(R.id.fragment_appraise2_recyclerView));
    // In the fallback, 1 is the vertical orientation and false means the list is not reversed.
    this.commentList.setLayoutManager(this.layoutManager != null ? this.layoutManager : new LinearLayoutManager(this.activity, 1, false));
    // The order of this array defines the index-to-scoreFilter mapping used by selectFilter and
    // onClick.
    this.filterBoxes = new CheckBox[] { this.allCheckBox, this.goodCheckBox, this.mediumCheckBox, this.badCheckBox };
    this.withImageBox.setOnClickListener(this);
    this.allCheckBox.setOnClickListener(this);
    this.goodCheckBox.setOnClickListener(this);
    this.mediumCheckBox.setOnClickListener(this);
    this.badCheckBox.setOnClickListener(this);
    // Incrementing page before the fetch makes the background call request the next page. hasMore
    // only changes when a response arrives, so each extra click during a pending request advances
    // page again.
    this.moreButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        if (FragmentAppraiseModule2.this.hasMore)
        {
          FragmentAppraiseModule2.this.moreButton.setText("正在加载中...");
          FragmentAppraiseModule2.this.page++;
          FragmentAppraiseModule2.this.executeAsyncTask("appraise");
        }
      }
    });
    return this.rootView;
  }

  @Override
  public void initViews()
  {
  }

  @Override
  public void loadData()
  {
    // First fetch, with page 1 and both filters at 0.
    executeAsyncTask("appraise");
  }

  @Override
  public void onAsyncTaskEnd(String name, String taskName, Object[] params, Object result)
  {
    super.onAsyncTaskEnd(name, taskName, params, result);
    try
    {
      // The progress dialog is dismissed for every finished task, including failed ones.
      DialogManager.getInstance().dismiss();
      // A null result leaves the current list and buttons unchanged.
      if ((result != null) && (taskName.equals("appraise")))
      {
        ECommentList response = (ECommentList)result;
        // The response's vote count decides between the list and the empty layout. A non-numeric
        // count throws NumberFormatException, which the catch below swallows.
        if (Integer.parseInt(response.getVoteCount()) > 0)
        {
          this.contentLayout.setVisibility(View.VISIBLE);
          this.emptyLayout.setVisibility(View.GONE);
          // First response: bind the summary counts and create the adapter. loaded is set only at
          // the end, so an exception before that lets the next response retry this path.
          if (!this.loaded)
          {
            bindSummary(response);
            this.comments = response.getComments();
            if (this.comments == null)
              this.comments = new ArrayList();
            if (this.comments.size() == 0)
            {
              this.moreButton.setVisibility(View.INVISIBLE);
            }
            else
            {
              this.moreButton.setVisibility(View.VISIBLE);
              // a short page means there is nothing more to load
              if (this.comments.size() < 20)
              {
                this.hasMore = false;
                this.moreButton.setText("没有更多了");
              }
              else
              {
                this.hasMore = true;
                this.moreButton.setText("点击加载更多");
              }
            }
            this.commentList.setAdapter(this.adapter = new CommentAdapter());
            this.refreshCallback.onDataChanged();
            this.loaded = true;
          }
          else
          {
            // Page 1 here comes from a filter click, so the new list replaces the old one.
            if (this.page == 1)
            {
              this.comments = response.getComments();
              if (this.comments == null)
                this.comments = new ArrayList();
              if (this.comments.size() == 0)
              {
                this.moreButton.setVisibility(View.INVISIBLE);
              }
              else
              {
                this.moreButton.setVisibility(View.VISIBLE);
                if (this.comments.size() < 20)
                {
                  this.hasMore = false;
                  this.moreButton.setText("没有更多了");
                }
                else
                {
                  this.hasMore = true;
                  this.moreButton.setText("点击加载更多");
                }
              }
            }
            else
            {
              // Later pages: for example, a third page of 20 keeps hasMore true, while one of 7
              // sets it false and shows the no-more text.
              if (response.getComments().size() < 20)
              {
                this.hasMore = false;
                this.moreButton.setText("没有更多了");
              }
              else
              {
                this.hasMore = true;
                this.moreButton.setText("点击加载更多");
              }
              // Appends to the same list object the adapter reads, so the notify below picks up
              // the new rows.
              this.comments.addAll(response.getComments());
            }
            this.adapter.notifyDataSetChanged();
            this.refreshCallback.onDataChanged();
          }
        }
        else
        {
          // With no reviews, only the empty layout is shown; hasMore and the list are left as they
          // were.
          this.contentLayout.setVisibility(View.GONE);
          this.emptyLayout.setVisibility(View.VISIBLE);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public Object onAsyncTaskInBackground(String taskName, Object[] params)
  {
    // Reads the current page and filters, so those fields must be set before executeAsyncTask is
    // called.
    return ProductClient.getFilteredCommentList(this.goodsId, this.page, this.scoreFilter, this.withImageFilter);
  }

  @Override
  public void onAsyncTaskStart(String taskName, Object[] params)
  {
    super.onAsyncTaskStart(taskName, params);
  }

  @Override
  public void onClick(View view)
  {
    // Every click on a filter box resets paging so the response replaces the list instead of
    // appending.
    this.loaded = true;
    this.page = 1;
    // The cast holds because this listener is registered only on the five checkboxes.
    CheckBox clickedBox = (CheckBox)view;
    switch (view.getId())
    {
    // Each click on the image box sets withImageFilter from the box's checked state and refetches,
    // whatever the score filter is.
    case R.id.frag_appraise2_box1:
      if (!clickedBox.isChecked())
        this.withImageFilter = 1;
      else
        this.withImageFilter = 0;
      this.page = 1;
      executeAsyncTask("appraise");
      break;
    case R.id.frag_appraise2_box2:
      // A fetch runs only when the box ends up checked and selectFilter reports a change, so
      // tapping the current filter sends no request. For example, tapping good while all is
      // selected unchecks all four, checks good, sets scoreFilter to 1 and fetches page 1.
      if ((clickedBox.isChecked()) && (selectFilter(0)))
      {
        this.scoreFilter = 0;
        this.page = 1;
        executeAsyncTask("appraise");
      }
      break;
    case R.id.frag_appraise2_box3:
      if ((clickedBox.isChecked()) && (selectFilter(1)))
      {
        this.scoreFilter = 1;
        this.page = 1;
        executeAsyncTask("appraise");
      }
      break;
    case R.id.frag_appraise2_box4:
      if ((clickedBox.isChecked()) && (selectFilter(2)))
      {
        this.scoreFilter = 2;
        this.page = 1;
        executeAsyncTask("appraise");
      }
      break;
    case R.id.frag_appraise2_box5:
      if ((clickedBox.isChecked()) && (selectFilter(3)))
      {
        this.scoreFilter = 3;
        this.page = 1;
        executeAsyncTask("appraise");
      }
      break;
    default:
      break;
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    TimeLogger.logDebug("Wren FragmentAppraiseModule2", "全部评论页onPause");
    this.paused = true;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    TimeLogger.logDebug("Wren FragmentAppraiseModule2", "全部评论页onResume");
    if (this.paused)
      this.paused = false;
  }

  /**
   * Stores both URL lists and the start index as extras on the host activity's intent before
   * creating the dialog. clickedView must be a SimpleDraweeView; otherwise the cast throws, the
   * catch swallows it and no dialog is shown.
   */
  public void showImagePreview(Activity hostActivity, ArrayList<String> images, ArrayList<String> bigImages, View clickedView, int startIndex)
  {
    try
    {
      hostActivity.getIntent().putStringArrayListExtra("COMMENT_IMAGES", images);
      hostActivity.getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", bigImages);
      hostActivity.getIntent().putExtra("COMMENT_INDEX", startIndex);
      ImageViewerDialog dialog = new ImageViewerDialog(hostActivity);
      dialog.startAnimation((SimpleDraweeView)clickedView);
      dialog.show();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * getTotalScore is parsed as a float for the rating bar and shown as-is in the text. A
   * non-numeric score throws into onAsyncTaskEnd's catch before the adapter is set. Each box label
   * is its title, a newline and the count, for example the all box with 35 votes shows its title
   * over "35".
   */
  private void bindSummary(ECommentList response)
  {
    this.totalRatingBar.setRating(Float.valueOf(response.getTotalScore()).floatValue());
    this.totalScoreText.setText(response.getTotalScore());
    this.allCheckBox.setText("全部" + "\n" + response.getVoteCount());
    selectFilter(0);
    this.goodCheckBox.setText("好评" + "\n" + response.getGoodVoteCount());
    this.mediumCheckBox.setText("中评" + "\n" + response.getNormalVoteCount());
    this.badCheckBox.setText("差评" + "\n" + response.getBadVoteCount());
  }

  /**
   * Returns true only when index names a box other than the current selection. It resets all four
   * boxes to black and unchecked, then colors the chosen box green and checks it. index must be 0
   * to 3, because the array is read before any bound check.
   */
  private boolean selectFilter(int index)
  {
    boolean changed = false;
    if (this.selectedBox != this.filterBoxes[index])
    {
      this.selectedBox = this.filterBoxes[index];
      for (int i = 0; i < this.filterBoxes.length; i++)
      {
        this.filterBoxes[i].setTextColor(getResources().getColor(R.color.Black));
        this.filterBoxes[i].setChecked(false);
      }
      if (index < this.filterBoxes.length)
      {
        this.filterBoxes[index].setTextColor(getResources().getColor(R.color.base_green));
        this.filterBoxes[index].setChecked(true);
      }
      changed = true;
    }
    return changed;
  }

  /**
   * onAsyncTaskEnd calls the callback without a null check, so it must be set before a response
   * with reviews arrives. Otherwise the exception is swallowed, and on the first load loaded stays
   * false.
   */
  public void setRefreshCallback(RefreshCallback callback)
  {
    this.refreshCallback = callback;
  }

  /**
   * Binds rows from the outer comments list, so the item count always matches that field's current
   * list.
   */
  class CommentAdapter extends RecyclerView.Adapter
  {
    /**
     * Inflates with a null parent, so the row is not attached here; the RecyclerView attaches it.
     */
    public CommentViewHolder createItemHolder(ViewGroup parent, int viewType)
    {
      return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appraise2, null));
    }

    @Override
    public int getItemCount()
    {
      return FragmentAppraiseModule2.this.comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
      bindItem((CommentViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
      return createItemHolder(parent, viewType);
    }

    /**
     * Fresh image lists per bind keep a recycled holder from carrying the previous item's URLs.
     * The click listeners created below capture these new lists.
     */
    public void bindItem(CommentViewHolder holder, int position)
    {
      holder.images = new ArrayList();
      holder.bigImages = new ArrayList();
      holder.userName.setText(FragmentAppraiseModule2.this.comments.get(position).getUserName());
      holder.content.setText(FragmentAppraiseModule2.this.comments.get(position).getCommentContent());
      holder.time.setText(FragmentAppraiseModule2.this.comments.get(position).getCommentTime());
      // getCommentRate must be a numeric string; Float.valueOf throws on anything else.
      holder.ratingBar.setRating(Float.valueOf(FragmentAppraiseModule2.this.comments.get(position).getCommentRate()).floatValue());
      if (!TextUtils.isEmpty(FragmentAppraiseModule2.this.comments.get(position).getUserLevelPic()))
      {
        try
        {
          holder.userLevelIcon.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getUserLevelPic()));
        }
        catch (Exception e)
        {
          // an unusable icon address just leaves the icon empty
        }
      }
      if (!TextUtils.isEmpty(FragmentAppraiseModule2.this.comments.get(position).getUserPic()))
      {
        try
        {
          holder.userIcon.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getUserPic()));
        }
        catch (Exception e)
        {
          // an unusable icon address just leaves the icon empty
        }
      }
      // Non-empty replies get a prefix whose first 4 characters, "[回复]", are colored by the span
      // over 0 to 4. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
      if (!FragmentAppraiseModule2.this.comments.get(position).getCommentReply().equals(""))
      {
        String replyText = "[回复] " + FragmentAppraiseModule2.this.comments.get(position).getCommentReply();
        SpannableStringBuilder styledReply = new SpannableStringBuilder(replyText);
        styledReply.setSpan(new ForegroundColorSpan(FragmentAppraiseModule2.this.getResources().getColor(R.color.header_text_color)), 0, 4, 33);
        holder.reply.setText(styledReply);
        holder.reply.setVisibility(View.VISIBLE);
      }
      else
      {
        holder.reply.setVisibility(View.GONE);
      }
      // The image row is shown only when the list is non-null and non-empty; otherwise the whole
      // row is hidden.
      if ((FragmentAppraiseModule2.this.comments.get(position).getCommentImages() != null) && (FragmentAppraiseModule2.this.comments.get(position).getCommentImages().size() > 0))
      {
        holder.images.addAll(FragmentAppraiseModule2.this.comments.get(position).getCommentImages());
        holder.bigImages.addAll(FragmentAppraiseModule2.this.comments.get(position).getCommentBigImages());
        holder.imagesLayout.setVisibility(View.VISIBLE);
        // Each slot's tag is its index, which ImageClickListener parses as the preview's starting
        // image.
        holder.image1.setTag(Integer.valueOf(0));
        holder.image2.setTag(Integer.valueOf(1));
        holder.image3.setTag(Integer.valueOf(2));
        holder.image4.setTag(Integer.valueOf(3));
        holder.image5.setTag(Integer.valueOf(4));
        holder.image1.setOnClickListener(new ImageClickListener(holder.images, holder.bigImages));
        holder.image2.setOnClickListener(new ImageClickListener(holder.images, holder.bigImages));
        holder.image3.setOnClickListener(new ImageClickListener(holder.images, holder.bigImages));
        holder.image4.setOnClickListener(new ImageClickListener(holder.images, holder.bigImages));
        holder.image5.setOnClickListener(new ImageClickListener(holder.images, holder.bigImages));
        // recycled holders may still have slots hidden from an earlier item
        holder.image2.setVisibility(View.VISIBLE);
        holder.image3.setVisibility(View.VISIBLE);
        holder.image4.setVisibility(View.VISIBLE);
        holder.image5.setVisibility(View.VISIBLE);
        // Counts 1 to 5 load that many slots from the small-image list and hide the slots after
        // them; for example, 3 images fill image1 to image3 and hide image4 and image5.
        switch (FragmentAppraiseModule2.this.comments.get(position).getCommentImages().size())
        {
        case 1:
          holder.image1.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(0)));
          holder.image2.setVisibility(View.GONE);
          holder.image3.setVisibility(View.GONE);
          holder.image4.setVisibility(View.GONE);
          holder.image5.setVisibility(View.GONE);
          break;
        case 2:
          holder.image1.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(0)));
          holder.image2.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(1)));
          holder.image3.setVisibility(View.GONE);
          holder.image4.setVisibility(View.GONE);
          holder.image5.setVisibility(View.GONE);
          break;
        case 3:
          holder.image1.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(0)));
          holder.image2.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(1)));
          holder.image3.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(2)));
          holder.image4.setVisibility(View.GONE);
          holder.image5.setVisibility(View.GONE);
          break;
        case 4:
          holder.image1.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(0)));
          holder.image2.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(1)));
          holder.image3.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(2)));
          holder.image4.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(3)));
          holder.image5.setVisibility(View.GONE);
          break;
        case 5:
          holder.image1.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(0)));
          holder.image2.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(1)));
          holder.image3.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(2)));
          holder.image4.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(3)));
          holder.image5.setImageURI(Uri.parse(FragmentAppraiseModule2.this.comments.get(position).getCommentImages().get(4)));
          break;
        default:
          break;
        }
      }
      else
      {
        holder.imagesLayout.setVisibility(View.GONE);
      }
    }

    /**
     * Caches a row's views once at creation so binding avoids repeated lookups. images and
     * bigImages are replaced on each bind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder
    {
      public ArrayList<String> bigImages;
      public TextView content;
      public LinearLayout imagesLayout;
      public SimpleDraweeView image1;
      public SimpleDraweeView image2;
      public SimpleDraweeView image3;
      public SimpleDraweeView image4;
      public SimpleDraweeView image5;
      public ArrayList<String> images;
      public TextView rank;
      public RatingBar ratingBar;
      public TextView reply;
      public TextView time;
      public TextView userName;
      public SimpleDraweeView userIcon;
      public SimpleDraweeView userLevelIcon;

      public CommentViewHolder(View view)
      {
        super(view);
        this.imagesLayout = ((LinearLayout)view.findViewById(R.id.item_appraire_imgs));
        this.ratingBar = ((RatingBar)view.findViewById(R.id.item_appraire_ratingbar));
        this.image1 = ((SimpleDraweeView)view.findViewById(R.id.item_appraire_img1));
        this.image2 = ((SimpleDraweeView)view.findViewById(R.id.item_appraire_img2));
        this.image3 = ((SimpleDraweeView)view.findViewById(R.id.item_appraire_img3));
        this.image4 = ((SimpleDraweeView)view.findViewById(R.id.item_appraire_img4));
        this.image5 = ((SimpleDraweeView)view.findViewById(R.id.item_appraire_img5));
        this.userName = ((TextView)view.findViewById(R.id.item_appraire_user));
        this.content = ((TextView)view.findViewById(R.id.item_appraire2_content));
        this.reply = ((TextView)view.findViewById(R.id.item_appraire_reply));
        this.time = ((TextView)view.findViewById(R.id.item_appraire_time));
        this.rank = ((TextView)view.findViewById(R.id.item_appraire_user_rank));
        this.userIcon = ((SimpleDraweeView)view.findViewById(R.id.item_appraire_usericon));
        this.userLevelIcon = ((SimpleDraweeView)view.findViewById(R.id.item_appraire_userlevel));
      }
    }

    /**
     * Opens the preview for the lists of the row it was bound to, starting at the index stored in
     * the clicked view's tag.
     */
    class ImageClickListener
      implements View.OnClickListener
    {
      public ArrayList<String> bigImages;
      public ArrayList<String> images;

      public ImageClickListener(ArrayList<String> imageUrls, ArrayList<String> bigImageUrls)
      {
        this.images = imageUrls;
        this.bigImages = bigImageUrls;
      }

      @Override
      public void onClick(View view)
      {
        // Relies on the Integer tag set in bindItem; a view without a tag would throw here.
        FragmentAppraiseModule2.this.showImagePreview(FragmentAppraiseModule2.this.activity, this.images, this.bigImages, view, Integer.parseInt(view.getTag().toString()));
      }
    }
  }

  /**
   * Called after each response that shows reviews, once the list has been bound or updated.
   */
  interface RefreshCallback
  {
    void onDataChanged();
  }
}
