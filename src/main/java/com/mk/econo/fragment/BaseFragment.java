/*
 * Each page fragment carries its issue number and PaperInfo in its arguments. onCreateView builds
 * the image view and calls resetPage, which finds the file through getPageFile and draws the first
 * PDF page as a bitmap the width of the screen.
 */
package com.mk.econo.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.FileUtils;
import app.util.Logger;

import com.mk.econo.data.PaperInfo;
import com.mk.econo.view.CustomScaleTypeImageView;
import com.mk.econo.view.SimpleControlViewPager;

import java.io.File;

import paper.PaperStore;

/**
 * One page of an issue: the PDF that PaperDownloadTask saved for it, drawn by the platform's PDF
 * renderer. Until the file is there the page stays empty; resetPage() draws it once it arrives.
 */
public class BaseFragment extends Fragment {
    private CustomScaleTypeImageView pageView;

    public static BaseFragment newInstance(int hosu, PaperInfo paperInfo) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putInt("extra_hosu", hosu);
        args.putParcelable("extra_content", paperInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageView = new CustomScaleTypeImageView(getActivity(), null);
        try {
            pageView.setCustomScaleType(CustomScaleTypeImageView.CUSTOM_SCALE_TYPE_FIT_CENTER);
        } catch (Exception e) {
            Logger.e(e);
        }
        resetPage();
        return pageView;
    }

    /**
     * The saved PDF of this page, or null while it has not been downloaded.
     */
    String getPageFile() {
        PaperInfo paperInfo = getArguments() == null ? null : getArguments().getParcelable("extra_content");
        if (paperInfo == null || getActivity() == null) {
            return null;
        }
        String path = PaperStore.getFilePath(getActivity(), getArguments().getInt("extra_hosu"), paperInfo.getPDF_URL());
        return FileUtils.exists(path) ? path : null;
    }

    public void resetPage() {
        String path = getPageFile();
        // Needs both the view and the file. Before onCreateView, or before the download, it
        // returns with the view unchanged, so it can be called again later.
        if (pageView == null || path == null) {
            return;
        }
        // Try-with-resources closes page, renderer and descriptor in reverse order, and the page
        // must be closed before its renderer.
        try (ParcelFileDescriptor file = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(file);
             PdfRenderer.Page page = renderer.openPage(0)) {
            int width = getResources().getDisplayMetrics().widthPixels;
            // Height keeps the page's aspect ratio in integer maths: a 1080-pixel screen and a 595
            // by 842 page give 1080 * 842 / 595 = 1528 pixels.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // The renderer paints only the page content, so the bitmap is filled white first;
            // otherwise unpainted areas would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            pageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // A failed open or render is logged, and the previous image stays.
            Logger.e(e);
        }
    }

    public void attachPager(SimpleControlViewPager pager) { }
}
