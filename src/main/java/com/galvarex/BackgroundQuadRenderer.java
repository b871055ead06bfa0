package com.galvarex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one bitmap resource as a full-screen textured quad. Every method needs the GL ES 2 context
 * current on the calling thread.
 */
public final class BackgroundQuadRenderer {
  /**
   * v is 1 at the bottom vertices because texImage2D uploads the bitmap's top row first. These
   * defaults are replaced by setViewportSize.
   */
  private static final float texCoords[] = {
      0.0f, 1.0f,
      1.0f, 1.0f,
      0.0f, 0.0f,
      1.0f, 0.0f
  };

  /**
   * Vertex order suits GL_TRIANGLE_STRIP: triangles 0-1-2 and 1-2-3 cover the screen.
   */
  private static final float vertexCoords[] = {
      -1.0f, -1.0f,  // 0: Lower left
       1.0f, -1.0f,  // 1: Lower right
      -1.0f,  1.0f,  // 2: Top left
       1.0f,  1.0f,  // 3: Top right
  };

  // Texture shader
  private final String fragmentShaderStr =
      "precision mediump float;\n" +
          "uniform sampler2D tex_sampler;\n" +
          "varying vec2 v_texcoord;\n" +
          "void main() {\n" +
          "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n" +
          "}\n";

  private final String vertexShaderStr =
      "attribute vec4 a_position;\n" +
          "attribute vec2 a_texcoord;\n" +
          "varying vec2 v_texcoord;\n" +
          "void main() {\n" +
          "  gl_Position = a_position;\n" +
          "  v_texcoord = a_texcoord;\n" +
          "}\n";

  private FloatBuffer texCoordBuffer;
  private FloatBuffer vertexBuffer;

  private int programId = 0;
  private int vertexShader = 0;
  private int fragmentShader = 0;
  private int[] textureIds = new int[1];

  private int samplerLocation, texCoordLocation, positionLocation;
  private int imageWidth, imageHeight;
  private int viewportWidth, viewportHeight;

  /**
   * Throws RuntimeException if a shader fails to compile or the program fails to link. If GL
   * returns handle 0, setup continues with that 0.
   */
  public final void initialize(Context ctx, int resId)
  {
    vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderStr);
    if (vertexShader != 0)
    {
      fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER,
          fragmentShaderStr);
      if (vertexShader != 0)
      {
        programId = GLES20.glCreateProgram();
        if (programId != 0) {
          GLES20.glAttachShader(programId, vertexShader);
          GLES20.glAttachShader(programId, fragmentShader);
          GLES20.glLinkProgram(programId);
          int[] intBuffer = new int[1];
          GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS,intBuffer, 0);

          // The program is deleted before throwing, so nothing is left attached.
          if (intBuffer[0] != GLES20.GL_TRUE) {
            String errorMsg = GLES20.glGetProgramInfoLog(programId);
            GLES20.glDeleteProgram(programId);
            throw new RuntimeException("Could not link program: " + errorMsg);
          }
        }
      }
    }

    samplerLocation = GLES20.glGetUniformLocation (
        programId, "tex_sampler" );

    texCoordLocation = GLES20.glGetAttribLocation(programId, "a_texcoord");
    positionLocation = GLES20.glGetAttribLocation(programId, "a_position");

    // 4 bytes per float, so 8 floats take 32 bytes. GL needs a direct buffer in native byte order.
    texCoordBuffer =(ByteBuffer.
            allocateDirect(texCoords.length * 4).
            order(ByteOrder.nativeOrder())).
            asFloatBuffer();

    // Rewind so glVertexAttribPointer reads from the first float.
    texCoordBuffer.put(texCoords).position(0);

    vertexBuffer = (ByteBuffer.allocateDirect(vertexCoords.length * 4).
            order(ByteOrder.nativeOrder())).
            asFloatBuffer();
    vertexBuffer.put(vertexCoords).position(0);

    GLES20.glGenTextures (1, textureIds, 0 );

    Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), resId);
    imageWidth = bitmap.getWidth();
    imageHeight = bitmap.getHeight();

    // Bind the texture handle to the 2D texture target.
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

    // Uploads only level 0. No mipmaps are built, so MIN_FILTER must be a non-mipmap mode or the
    // texture is incomplete.
    GLUtils.texImage2D (GLES20.GL_TEXTURE_2D, 0, bitmap, 0 );

    // Set filtering
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

    // Set wrapping mode
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    // Clamping lets the coordinates that setViewportSize pushes past 0..1 repeat edge texels. It
    // is also required for non-power-of-two textures in GLES 2.
    GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
  }

  /**
   * Must run on the thread and context that ran initialize.
   */
  public final void release()
  {
    GLES20.glDeleteProgram(programId);
    GLES20.glDeleteShader(vertexShader);
    GLES20.glDeleteShader(fragmentShader);
    GLES20.glDeleteTextures(1, textureIds, 0);
  }

  /**
   * Before initialize, only the size is stored; the coordinates adjust on the next call after it.
   * Example: a 512x512 image in an 800x400 view gives scale 2 and delta 0.5, so u spans -0.5..1.5.
   * In a 400x800 view, scale 0.5 widens v by 1 / scale, so v spans -0.5..1.5.
   */
  public final void setViewportSize(int w, int h)
  {
    viewportWidth = w;
    viewportHeight = h;
    if (texCoordBuffer != null ) {
      float imageAspect = (float)imageWidth / (float)imageHeight;
      float viewAspect = (float)viewportWidth / (float)viewportHeight;
      float scale = viewAspect / imageAspect;
      float scaleDelta = (scale - 1.0f) / 2.0f;
      float u0, u1, v0, v1;

      if (scale > 1.0f) {
        // Scale u out from the center
        u0 = 0.0f - scaleDelta;
        u1 = 1.0f + scaleDelta;
        v0 = 0.0f;
        v1 = 1.0f;
      } else {
        // Scale v out from the center
        u0 = 0.0f;
        u1 = 1.0f;
        float vDelta = (1.0f / scale - 1.0f) / 2.0f;
        v0 = 0.0f - vDelta;
        v1 = 1.0f + vDelta;
      }
      // Set up the new tex coords
      float newTexCoords[] = {
              u0, v1,
              u1, v1,
              u0, v0,
              u1, v0
      };
      // Overwrites the shared buffer in place and rewinds it for draw.
      texCoordBuffer.put(newTexCoords).position(0);
    }
  }

  /**
   * Always targets the default framebuffer with blending off. The clear runs before the opaque
   * quad covers the whole viewport.
   */
  public final void draw()
  {
    // Render to the default frame buffer
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

    // Use the program object
    GLES20.glUseProgram(programId);

    // Set the viewport
    GLES20.glViewport(0, 0, viewportWidth, viewportHeight);

    // No blending
    GLES20.glDisable(GLES20.GL_BLEND);

    // Load the texture coordinate
    GLES20.glVertexAttribPointer(
        texCoordLocation,     // the attribute to supply data
        2,                    // 2 coords each iteration, (u,v)
        GLES20.GL_FLOAT,      // the data type
        false,                // data isn't normalized
        0,                    // skip nothing
        texCoordBuffer);      // input data

    GLES20.glEnableVertexAttribArray(texCoordLocation);

    // Load the vertex position
    GLES20.glVertexAttribPointer(
        positionLocation,       // the attribute to supply data
        2,                      // 2 coords each iteration, (x,y)
        GLES20.GL_FLOAT,        // the data type
        false,                  // data isn't normalized
        0,                      // skip nothing
        vertexBuffer);          // input data
    GLES20.glEnableVertexAttribArray(positionLocation);

    // Bind the texture to this unit.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
    // Tell the texture uniform sampler to use this texture in the shader by binding to 0
    GLES20.glUniform1i(samplerLocation, 0);

    // Clear background to black
    GLES20.glClearColor(0, 0, 0, 1.0f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    // Draw the textured quad
    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Returns 0 if glCreateShader fails. On a compile error the shader is deleted and
   * RuntimeException is thrown.
   */
  private static int compileShader(int shaderType, String str) {
    int shader = GLES20.glCreateShader (shaderType );
    if (shader != 0) {
      GLES20.glShaderSource(shader, str);
      GLES20.glCompileShader(shader);
      int[] intBuffer = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, intBuffer, 0);
      if (intBuffer[0] == 0) {
        String errorMsg = GLES20.glGetShaderInfoLog(shader);
        GLES20.glDeleteShader(shader);
        throw new RuntimeException("Could not compile shader " + shaderType + ":" + errorMsg);
      }
    }
    return shader;
  }


}
