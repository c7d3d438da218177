package com.garravio.brinotra.comment;

import com.garravio.brinotra.base.BaseActivity;

/**
 * 图片秀(extra "tag")
 */
public class CommentFallActivity extends BaseActivity {
}
