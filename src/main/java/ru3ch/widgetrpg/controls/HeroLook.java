/*
 * Draws the hero as four stacked image layers for the armor, weapon, special and pet slots of the
 * equipped items. Each update() call reads those slots from Inventory and gives each layer its
 * drawable through setImage. It then hides or shows the armor, weapon and special layers depending
 * on the armor and special definition ids. A tap on the armor layer does something only while
 * armor with definition id 281 is equipped: it shows a long toast and notifies the listener set
 * through setListener. The view never refreshes itself, so update() has to be called after the
 * equipment changes.
 */
package ru3ch.widgetrpg.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import ru3ch.widgetrpg.R;
import ru3ch.widgetrpg.entities.Inventory;
import ru3ch.widgetrpg.entities.Item;
import ru3ch.widgetrpg.entities.ItemDefinition;
import ru3ch.widgetrpg.entities.ItemDefinitionList;
import ru3ch.widgetrpg.entities.ItemType;

public class HeroLook extends FrameLayout {

    //----------------------------------------------------------------------------------------------

    private ImageView mImgArmor;
    private ImageView mImgWeapon;
    private ImageView mImgSpecial;
    private ImageView mImgPet;

    private Context mContext;
    private HeroLookListener mListener;

    /**
     * Static, so one toast is shared by every instance. It is built lazily on the first qualifying
     * tap and keeps that instance's Context, and later taps call show() on the same object.
     */
    private static Toast mToast;
    
    //----------------------------------------------------------------------------------------------

    public HeroLook(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children to this FrameLayout, so the
        // returned view is this control and the lookups below search it.
        View view = layoutInflater.inflate(R.layout.control_hero_look, this);

        mContext = context;
        mImgArmor = (ImageView)view.findViewById(R.id.img_heroLook_armor);
        mImgWeapon = (ImageView)view.findViewById(R.id.img_heroLook_weapon);
        mImgSpecial = (ImageView)view.findViewById(R.id.img_heroLook_special);
        mImgPet = (ImageView)view.findViewById(R.id.img_heroLook_pet);
        
        mImgArmor.setOnClickListener(new OnClickListener() {
            
            //--------------------------------------------------------------------------------------
            @Override
            public void onClick(View v) {
                Item item = Inventory.getEquippedItems().get(ItemType.ARMOR.getValue());
                
                // Any other armor, or an empty slot, makes the tap a no-op: neither the toast nor
                // the listener fires.
                if (item != null && item.getItemDefinitionId() == 281) {
                    if (mToast == null) {
                        mToast = Toast.makeText(mContext, R.string.message_wrong_widget, Toast.LENGTH_LONG);
                    }
                    
                    mToast.show();
                    
                    if (mListener != null) {
                        mListener.onClick();
                    }
                }
            }
        });
    }
    
    //----------------------------------------------------------------------------------------------
    
    public interface HeroLookListener {
        public void onClick();
    }

    //----------------------------------------------------------------------------------------------
    
    private void setImage(ImageView img, Item item) {
        // Set before the drawable lookup, so a missing drawable ends with the transparent color
        // from the catch rather than the fallback below. An item whose definition is not shown on
        // the hero leaves it false and takes the fallback.
        boolean hasImage = false;
        if (item != null) {
            int itemDefinitionId = item.getItemDefinitionId();
            ItemDefinition itemDefinition = ItemDefinitionList.getItem(itemDefinitionId);

            // try to fetch resource corresponding to item image
            if (itemDefinition.displayOnHero()) {
                try {
                    // The resource name comes from the definition id, e.g. id 120 gives
                    // img_hero_item_120. When no such drawable exists, getIdentifier returns 0 and
                    // getDrawable throws Resources.NotFoundException, which the catch turns into a
                    // transparent layer.
                    String s = String.format("img_hero_item_%s", itemDefinitionId);
                    hasImage = true;
                    img.setImageDrawable(mContext.getResources().getDrawable(mContext.getResources().getIdentifier(s, "drawable", mContext.getPackageName())));
                } 
                catch (Exception ex) {
                    img.setImageResource(R.color.transparent);
                }                
            }
        }

        //------------------------------------------------------------------------------------------
        if (!hasImage) {
            // The armor layer doubles as the bare hero: with no armor image it shows img_hero,
            // while every other layer is cleared to transparent.
            if (img == mImgArmor) {
                img.setImageResource(R.drawable.img_hero); 
            }
            else {
                img.setImageResource(R.color.transparent);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    
    public void setListener(HeroLookListener listener) {
        mListener = listener;
    }
    
    //----------------------------------------------------------------------------------------------
    
    public void update() {
        // Zero stays when the slot is empty, which leads into the default branches of the switches
        // below.
        int itemDefinitionId = 0;
        int specialItemDefinitionId = 0;

        // armor
        Item item = Inventory.getEquippedItems().get(ItemType.ARMOR.getValue());
        setImage(mImgArmor, item);
        if (item != null) {
            itemDefinitionId = item.getItemDefinitionId();
        }
        
        // weapon
        item = Inventory.getEquippedItems().get(ItemType.WEAPON.getValue());
        setImage(mImgWeapon, item);

        // special
        item = Inventory.getEquippedItems().get(ItemType.SPECIAL.getValue());
        setImage(mImgSpecial, item);
        if (item != null) {
            specialItemDefinitionId = item.getItemDefinitionId();
        }
        
        // pet
        item = Inventory.getEquippedItems().get(ItemType.PET.getValue());
        setImage(mImgPet, item);        

        //------------------------------------------------------------------------------------------
        switch (itemDefinitionId) {
            
            // hide weapon and special item for these armors
            case 443:
            // The armor check wins. With armor 443 or 444 the special id is never looked at, so
            // armor 443 with special 167 keeps armor visible and hides weapon and special.
            case 444:
                mImgArmor.setVisibility(VISIBLE);
                mImgWeapon.setVisibility(INVISIBLE);
                mImgSpecial.setVisibility(INVISIBLE);
                break;

            // hide armor and weapon for these special items
            default:
                switch (specialItemDefinitionId) {
                    case 167:
                    case 175:
                    case 198:                        
                        mImgArmor.setVisibility(INVISIBLE);
                        mImgWeapon.setVisibility(INVISIBLE);
                        mImgSpecial.setVisibility(VISIBLE);
                        break;
                        
                    default:
                        // Visibility sticks between calls, so this branch has to set all three
                        // back to visible after an earlier update hid some. The pet layer is never
                        // hidden by any branch.
                        mImgArmor.setVisibility(VISIBLE);
                        mImgWeapon.setVisibility(VISIBLE);
                        mImgSpecial.setVisibility(VISIBLE);
                        break;       
                }
                break;
        }
    }

    //----------------------------------------------------------------------------------------------
}
