/*
 * Serializable holder for a post's images, title, URL and text while it is written or edited,
 * carried between screens as an Intent extra. A no-argument instance stands for a new, empty post,
 * because every field defaults to an empty list or string. fromPost copies an existing DtoPost,
 * converting its images with ImageDto.fromVo. shareTargets is filled only through its setter.
 */
package com.dorsalio.view.post.edit;

import com.dorsalio.post.DtoPost;
import com.dorsalio.view.common.image.ImageDto;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class PostEditDto implements Serializable {

  private static final long serialVersionUID = 1L;

  private Long id;
  private DtoGuild guild;
  private List<ImageDto> images = Collections.emptyList();
  private String title = "";
  private String url = "";
  private String text = "";
  private String shareTargets = "";

  public PostEditDto() {
  }

  /**
   * Leaves shareTargets at its empty default. The arguments are stored as given, so a null passed
   * here comes back unchanged from the matching getter.
   */
  public PostEditDto(List<ImageDto> images, String title, String url, String text) {
    this.images = images;
    this.title = title;
    this.url = url;
    this.text = text;
  }

  public List<ImageDto> getImages() {
    return images;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public String getText() {
    return text;
  }

  public String getShareTargets() {
    return shareTargets;
  }

  public void setShareTargets(String shareTargets) {
    this.shareTargets = shareTargets;
  }

  public static PostEditDto fromPost(DtoPost post) {
    List<ImageDto> images = ImageDto.fromVo(post.getImages());
    String title = post.getTitle();
    String url = post.getUrl();
    String text = post.getText();
    return new PostEditDto(images, title, url, text);
  }

}
