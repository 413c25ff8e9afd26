package com.evnorix.mingcheng.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;

/**
 * Static launchers for the PictureSelector camera and gallery. Every method except
 * SingleChoice(Activity, int) uses request code 188, so a screen that gets 188 back cannot tell
 * from the code alone which launcher it used.
 */
public class PictureSelectorUtils {

    /**
     * Takes one still photo, then crops it with a 2:1 starting frame and compresses it. The result
     * comes back to this activity's onActivityResult with code 188.
     */
    public static void openCaram(Activity mActivity) {
        PictureSelector.create(mActivity).openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .enableCrop(true)// 是否裁剪  true or false  
                .compress(true)// 是否压缩 true or false  
                .isDragFrame(true)
                .freeStyleCropEnabled(true)
                .withAspectRatio(2, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
    /**
     * Same camera flow as the Activity overload. Because it is started from the fragment, the
     * result goes to that fragment with code 188.
     */
    public static void openCaram(Fragment mFragment) {
        PictureSelector.create(mFragment).openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .enableCrop(true)// 是否裁剪  true or false
                .compress(true)// 是否压缩 true or false
                .isDragFrame(true)
                .freeStyleCropEnabled(true)
                .withAspectRatio(2, 1)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
    /**
     * 图片单选并裁剪
     * */
    public static void SingleChoice(Activity mActivity){
        // Single image from the gallery with no camera button. Only images are listed, the crop
        // frame starts at 2:1 and can be dragged, and minimumCompressSize(100) leaves images under
        // 100 KB uncompressed.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE 
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false  
                .isCamera(false)// 是否显示拍照按钮 true or false  
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg  
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true 
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填  
                .enableCrop(true)// 是否裁剪 true or false  
                .compress(true)// 是否压缩 true or false  
                .withAspectRatio(2, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false  
                .isGif(false)// 是否显示gif图片 true or false  
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false  
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    
                .openClickSound(false)// 是否开启点击声音 true or false  
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(1)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(10)//视频秒数录制 默认60s int
                .isDragFrame(true)//是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }

    /**
     * Multiple selection of up to 9 items of any media type, with a camera button. Unlike
     * SingleChoice, this chain never calls enableCrop, yet it still sets an 8:5 ratio, and the
     * crop frame cannot be dragged.
     */
    public static void ChoiceIdCard(Activity mActivity){
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(9)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false  
                .isCamera(true)// 是否显示拍照按钮 true or false  
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg  
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true 
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填 
                .compress(true)// 是否压缩 true or false  
                .withAspectRatio(8, 5)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义 
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false  
                .isGif(false)// 是否显示gif图片 true or false    
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    
                .openClickSound(false)// 是否开启点击声音 true or false  
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false 
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(1)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(10)//视频秒数录制 默认60s int
                .isDragFrame(false)//是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }


    /**
     * Single pick of any media type, with a camera button and click sound. The caller chooses the
     * request code, so a screen with several pickers can tell the results apart.
     */
    public static void SingleChoice(Activity mActivity,int code){
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(1, 1)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(true)// 是否开启点击声音 true or false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(1)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(10)//视频秒数录制 默认60s int
                .isDragFrame(false)//是否可拖动裁剪框(固定)
                .forResult(code);
    }

    /**
     * Fragment form of ChoiceIdCard, but it lists images only and has no camera button. It allows
     * up to 9 items with an 8:5 ratio, and the result goes to the fragment with code 188.
     */
    public static void ChoiceIdCardFragment(Fragment mFragment){
        PictureSelector.create(mFragment)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .maxSelectNum(9)// 最大图片选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(true) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .compress(true)// 是否压缩 true or false
                .withAspectRatio(8, 5)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoQuality(1)// 视频录制质量 0 or 1
                .videoMaxSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(1)// 显示多少秒以内的视频or音频也可适用 int
                .recordVideoSecond(10)//视频秒数录制 默认60s int
                .isDragFrame(false)//是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);

    }



}
