/*
 * Popup content that shows a quest's reward and lets the player accept it, postpone it or send a
 * quest-hero claim email. The owner calls setListener and then displayReward, which resets the
 * view, lists XP, coins and items, and checks whether the reward can be taken. When it cannot, a
 * message replaces the accept button. Accept disables all buttons and hands the quest to the
 * listener's onActionPerformed; postpone reaches onCloseClick through close(). When the quest
 * carries a hero code name and code, a claim button appears, and its email embeds a code built
 * from the completion timestamp.
 */
package ru3ch.widgetrpg.controls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

import ru3ch.common.PopupWindow;
import ru3ch.common.TextViewPlus;
import ru3ch.widgetrpg.R;
import ru3ch.widgetrpg.entities.Helper;
import ru3ch.widgetrpg.entities.Inventory;
import ru3ch.widgetrpg.entities.ItemDefinition;
import ru3ch.widgetrpg.entities.ItemDefinitionList;
import ru3ch.widgetrpg.entities.ItemType;
import ru3ch.widgetrpg.entities.Quest;
import ru3ch.widgetrpg.entities.TagContainer;

public class PopupQuest extends LinearLayout {

    //----------------------------------------------------------------------------------------------

    private TextViewPlus mTxtQuestName;
    private TextViewPlus mTxtReward;
    private TextViewPlus mTxtMessage;
    private TextViewPlus mTxtBtnAccept;
    /**
     * Original accept label, kept so displayReward can restore it after an accept has swapped in
     * the progress text.
     */
    private CharSequence mAcceptText;
    private LinearLayout mLQuestDetails;
    private LinearLayout mBtnAccept;
    private LinearLayout mBtnPostpone;
    private LinearLayout mBtnLayQHQualify;
    
    private Quest mQuest;
    private PopupWindow.PopupWindowListener mListener;
    /**
     * Completion time passed to displayReward. It is only consumed by getQuestCode when the claim
     * email is sent.
     */
    private long mCompletedTimestamp;
    private boolean mButtonsActive;

    /**
     * Set only by displayReward when the quest has a non-empty hero code name and code, and read
     * by the claim email. Both keep their last values if a later quest has none.
     */
    private String qhCodename;
    private String qhCode;
    
    //----------------------------------------------------------------------------------------------

    public PopupQuest(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.control_popup_quest, this);

        //------------------------------------------------------------------------------------------
        
        mTxtQuestName = (TextViewPlus)view.findViewById(R.id.txt_qst_questName);
        mTxtReward = (TextViewPlus)view.findViewById(R.id.txt_qst_reward);
        mTxtMessage = (TextViewPlus)view.findViewById(R.id.txt_qst_message);
        mTxtBtnAccept = (TextViewPlus)view.findViewById(R.id.txt_qst_accept);
        mAcceptText = mTxtBtnAccept.getText();
        mLQuestDetails = (LinearLayout)view.findViewById(R.id.l_qst_details);

        mBtnAccept = (LinearLayout)view.findViewById(R.id.btn_qst_accept);
        mBtnPostpone = (LinearLayout)view.findViewById(R.id.btn_qst_postpone);
        mBtnLayQHQualify = (LinearLayout)view.findViewById(R.id.btn_l_qst_questHeroQualify);
        LinearLayout btnQHQualify = (LinearLayout)view.findViewById(R.id.btn_qst_questHeroQualify);
                
        mBtnAccept.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        });

        mBtnPostpone.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        });

        btnQHQualify.setOnClickListener(new OnClickListener() {            
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        });
        
        //------------------------------------------------------------------------------------------
        
        mTxtMessage.setVisibility(View.GONE);
        mBtnLayQHQualify.setVisibility(View.GONE);

        // Cleared on accept and set back by displayReward. Until then, every button, postpone
        // included, is ignored.
        mButtonsActive = true;
    }

    //----------------------------------------------------------------------------------------------
    
    private void appendToRewardText(StringBuilder sb, String text) {
        // The newline goes only between entries, so XP then coins gives the XP line, a break and
        // the coins line, with no leading or trailing break.
        if (sb.length() > 0) {
            sb.append("\n");
        }

        sb.append(text);
    }

    //----------------------------------------------------------------------------------------------
    
    private void displayMessage(int messageId, boolean failure) {
        // A failure hides the quest details and both button rows, leaving only the message. Any
        // other message keeps the details and the postpone row visible but hides the accept row.
        // The parents are toggled so the whole button row disappears, not just the inner button.
        mLQuestDetails.setVisibility(failure ? GONE : VISIBLE);
        mTxtMessage.setText(messageId);
        mTxtMessage.setVisibility(View.VISIBLE);
        
        ((View)mBtnAccept.getParent()).setVisibility(View.GONE);
        ((View)mBtnPostpone.getParent()).setVisibility(!failure ? VISIBLE : GONE);
    }

    //----------------------------------------------------------------------------------------------
    
    private String getQuestCode(long timeStamp) {
        // Every character of the timestamp string must be a digit, since Integer.parseInt throws
        // on anything else. qhCode must be set and hold at least ten characters, because digits 0
        // to 9 index into it.
        StringBuilder sb = new StringBuilder();
        
        String tmp = Helper.getQuestHeroTimeStampString(timeStamp);

        for (int i = 0; i < tmp.length(); i++) {
            int t = Integer.parseInt(String.valueOf(tmp.charAt(i)));
            
            // Digits at odd positions are shifted up by one, with 9 wrapping to 0. For the string
            // 1234: index 0 maps 1 to qhCode[1], index 1 maps 2 to qhCode[3], index 2 first
            // inserts a random character and then maps 3 to qhCode[3], index 3 maps 4 to
            // qhCode[5]. The plain 1234 is then appended, giving nine characters.
            if ((i + 1) % 2 == 0) {
                t = t == 9 ? 0 : t + 1;
            }
            
            if (i == 2 || i == 5) {
                // A random character from qhCode positions 0 to 8 is inserted before the digits at
                // indices 2 and 5, so two equal timestamps can yield different codes.
                sb.append(qhCode.charAt(new Random().nextInt(9)));
            }
            
            sb.append(qhCode.charAt(t));
        }
        
        sb.append(tmp);
        
        return sb.toString();
    }
    
    //----------------------------------------------------------------------------------------------
    
    private void onButtonClick(View v) {
        // Accept only takes effect with a listener set. It then clears mButtonsActive and shows
        // the progress label before calling onActionPerformed, so further taps are ignored until
        // displayReward runs again. Without a listener nothing changes.
        if (mButtonsActive) {
            switch (v.getId()) {
                case R.id.btn_qst_accept:
                    if (mListener != null) {
                        mButtonsActive = false;
                        mTxtBtnAccept.setText(R.string.popupQuest_progress);
                        
                        mListener.onActionPerformed(mQuest);
                    }
                    break;
                case R.id.btn_qst_postpone:
                    close();
                    break;
                case R.id.btn_qst_questHeroQualify:
                    sendQuestHeroEmail();
                    break;
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    
    private void sendQuestHeroEmail() {
        // The subject is formatted with the hero code name, and the body with the code name and
        // the code derived from mCompletedTimestamp.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse(Helper.getString(R.string.mail_url)));
        intent.putExtra(
                Intent.EXTRA_SUBJECT,
                String.format(Helper.getString(R.string.mail_qh_subject),
                        qhCodename));
        intent.putExtra(
                Intent.EXTRA_TEXT,
                String.format(Helper.getString(R.string.mail_qh_text),
                        qhCodename, getQuestCode(mCompletedTimestamp)));
        startActivity(intent);
    }

    //----------------------------------------------------------------------------------------------

    private void startActivity(Intent intent) {
        // NEW_TASK lets the launch work from a non-Activity context, here the view's own
        // getContext().
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

      //----------------------------------------------------------------------------------------------
    
    public void close() {
        if (mListener != null) {
            mListener.onCloseClick();
        }
    }
    
    //----------------------------------------------------------------------------------------------

    public void displayReward(Quest quest, long pTimeStamp) {
        // The popup is reused between quests, so all state that a previous call or an accept may
        // have changed is reset before the new reward is shown.
        mQuest = quest;
        mCompletedTimestamp = pTimeStamp;

        mLQuestDetails.setVisibility(VISIBLE);
        mBtnLayQHQualify.setVisibility(View.GONE);
        mTxtBtnAccept.setText(mAcceptText);
        mButtonsActive = true;
        
        mTxtQuestName.setText(quest.getName());
        
        StringBuilder sb = new StringBuilder();
        boolean failure = false;
        boolean uniqueItemDuplicity = false;
        
        try {
            int xp = quest.getXP();
            int coins = quest.getCoins();
            ArrayList<Integer> items = quest.getItems();
            
            // Counts one cell per reward item, including pets left out of the text, plus one more
            // when coins are rewarded while the balance is zero. Two items and 50 coins with a
            // zero balance need 3 empty cells; with only 2 free cells the full-inventory message
            // is shown.
            int slotsNeeded = 0;
            
            if (xp > 0) {
                String xpText = String.format(Helper.getString(R.string.popupQuest_rewardXP), Helper.numberToFormattedString(xp));
                appendToRewardText(sb, xpText);
            }
            
            if (coins > 0) {
                String coinsText = String.format(Helper.getString(R.string.popupQuest_rewardCoins), Helper.numberToFormattedString(coins));
                appendToRewardText(sb, coinsText);                
            }            
            
            for (Integer item : items) {
                slotsNeeded++;
                
                ItemDefinition itemDef = ItemDefinitionList.getItem(item);
                
                // An unknown item id stops the loop at once and marks the whole reward as a
                // failure; the text built so far is still displayed.
                if (itemDef == null) {
                    failure = true;
                    break;                        
                }
                else {
                    if (!Inventory.canAddItem(itemDef)) {

                        // pets that can't be added are left out of the reward text
                        if (itemDef.getType() == ItemType.PET) {
                            continue;
                        }
                        else {
                            // A non-pet item the inventory refuses still appears in the reward
                            // text, but it blocks accepting through the duplicity message.
                            uniqueItemDuplicity = true;
                        }
                    }
                    
                    String itemText = String.format(Helper.getString(R.string.popupQuest_rewardItem), itemDef.getName());
                    appendToRewardText(sb, itemText);
                }                
            }
            
            mTxtReward.setText(sb.toString());
            
            if (coins > 0 && Inventory.getCoinsBalance() == 0) {
                slotsNeeded++;
            }
            
            // Only the first matching condition decides, in this order: failure, a refused item, a
            // coin balance of 2000 or more when coins are rewarded, too few empty cells. Otherwise
            // the message is cleared and both button rows come back.
            if (failure) {
                displayMessage(R.string.popupQuest_failure, true);
            }
            else if (uniqueItemDuplicity) {
                displayMessage(R.string.popupQuest_uniqueItemDuplicity, false);
            }
            else if (coins > 0 && Inventory.getCoinsBalance() >= 2000) {
                displayMessage(R.string.popupQuest_coinsMax, false);
            }
            else if (Inventory.getEmptyCells().size() < slotsNeeded) {
                displayMessage(R.string.popupQuest_fullInventory, false);
            }
            else {
                // reset
                mTxtMessage.setText("");
                mTxtMessage.setVisibility(View.GONE);
                ((View)mBtnAccept.getParent()).setVisibility(View.VISIBLE);
                ((View)mBtnPostpone.getParent()).setVisibility(View.VISIBLE);
            }
                        
            // This check runs whichever message was chosen above, so the claim button can appear
            // alongside a warning message.
            if (!mQuest.getHeroCodeName().isEmpty() && !mQuest.getHeroCode().isEmpty()) {
                qhCodename = mQuest.getHeroCodeName();
                qhCode = mQuest.getHeroCode();
                // only display option to lay claim if quest is not inactive
                if (!TagContainer.isQuestHeroQuestInactive(qhCodename)) {
                    mBtnLayQHQualify.setVisibility(View.VISIBLE);
                }
            }
        } 
        catch (Exception ex) {
            // Any exception while building the reward, for example from the inventory or
            // definition lookups, falls back to the failure layout, hiding details and both button
            // rows.
            displayMessage(R.string.popupQuest_failure, true);
        }
    }

    //----------------------------------------------------------------------------------------------
    
    public void setListener(PopupWindow.PopupWindowListener listener) {
        mListener = listener;
    }
    
    //----------------------------------------------------------------------------------------------
}
