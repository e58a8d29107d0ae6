/*
 * Shows a purchase dialog as a fragment. onCreateDialog builds an alert dialog from a layout of
 * eight store images; each image records a buy event with FirebaseLog.buy and then opens a fixed
 * web address through an ACTION_VIEW intent. When created, the window is placed at the bottom with
 * an animation style and a rounded background. onStart runs after the dialog exists, sizes it to
 * the full screen width and three quarters of the screen height, and replaces its background.
 */
package com.selviro.timingspray.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.selviro.timingspray.R;

import word.hello.com.module.utils.FirebaseLog;

public class BottomShopDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity is read without a null check here and in onStart, so the fragment must be
        // attached to an activity when the dialog is created and started.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent, so the root's layout_width and layout_height have nothing to
        // apply to; onStart sets the window size instead.
        View dialogView = inflater.inflate(R.layout.dialog_bottom_shop, null);

        builder.setView(dialogView);

        // Three images for in-store buying and five for online stores. A missing id gives null,
        // and the setOnClickListener calls below then throw.
        ImageView shop_offline_indomaret = dialogView.findViewById(R.id.shop_offline_indomaret);
        ImageView shop_offline_alfamart = dialogView.findViewById(R.id.shop_offline_alfamart);
        ImageView shop_offline_alfamidi = dialogView.findViewById(R.id.shop_offline_alfamidi);

        ImageView shop_online_ajfagift = dialogView.findViewById(R.id.shop_online_ajfagift);
        ImageView shop_online_klik = dialogView.findViewById(R.id.shop_online_klik);
        ImageView shop_online_shoppee = dialogView.findViewById(R.id.shop_online_shoppee);
        ImageView shop_online_tokopedia = dialogView.findViewById(R.id.shop_online_tokopedia);
        ImageView shop_online_lazada = dialogView.findViewById(R.id.shop_online_lazada);

        // Each handler logs first and then starts the viewer, so the buy event is recorded even if
        // the link is not opened afterwards.
        shop_offline_indomaret.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://smartapp.vendor.example/refill/indomaret")));
        });
        shop_offline_alfamart.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://smartapp.vendor.example/refill/alfamart")));
        });
        shop_offline_alfamidi.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://smartapp.vendor.example/refill/alfamidi")));
        });
        shop_online_ajfagift.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://alfagift.id/b/stella-12521?is_retargeting=true&source_caller=ui&shortlink=stellaao&c=Stella%20Always%20On&pid=DM_SocmedExt&deep_link_value=alfagift%3A%2F%2Fpromotion-products%3Fid%3D66d1647a404a22012e99404a&af_xp=custom&af_force_deeplink=true"))); });
        shop_online_klik.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.klikindomaret.com/ads-stella-pengharum?utm_campaign=stella-appstella-120724-spgodrej&utm_source=app&utm_medium=referral")));
        });
        shop_online_shoppee.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shopee.co.id/universal-link/collections/3934918?deep_and_web=1&utm_campaign=s73266191_ss_id_orgn_matic-app&utm_source=others&utm_medium=seller&utm_content=matic-app&smtt=9")));
        });
        shop_online_tokopedia.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tokopedia.com/godrej-id/etalase/stella-matic?utm_source=others&utm_medium=brand&utm_campaign=stella-matic-app_010724_310724")));
        });
        shop_online_lazada.setOnClickListener(v -> {
            FirebaseLog.buy();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://c.lazada.co.id/t/c.b6SyaX?intent=false&fallback=true&url=https%3A%2F%2Fpages.lazada.co.id%2Fwow%2Fi%2Fid%2Fstore%2Fcustompage%3Fwh_weex%3Dtrue%23%257B%2522path%2522%253A%2522custom-1720599048665.htm%2522%252C%2522sellerKey%2522%253A%2522godrej-official-store%2522%252C%2522outsideShop%2522%253Atrue%257D")));
        });

        AlertDialog dialog = builder.create();
        // These window settings apply before the dialog is shown; the background set here is
        // replaced in onStart.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.rounded_bottom_dialog);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment runs with showsDialog off, and the sizing is skipped
        // then.
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            // Integer math with the multiply done first. On a 1080 x 2400 display the window
            // becomes 1080 wide and 3 * 2400 / 4 = 1800 tall. For a height of 2402 this gives
            // 1801, where dividing first would give 1800.
            dialog.getWindow().setLayout(width, 3 * height / 4); // Adjust the height as needed
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trance_color)));
        }
    }
}
