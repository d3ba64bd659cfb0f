package com.quadeza.chips.ui.common.virtualchip

import android.opengl.GLES20

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

open class Mesh(
    private val meshType: MeshType,
    private val reverse: Boolean = false,
    private var vertexShader: String,
    private var fragmentShader: String
) {

    enum class MeshType { TRIANGLE, FAN, SQUARE }

    private lateinit var   buffer: FloatBuffer
    private lateinit var   drawBuffer: ShortBuffer

    //Vertecies
    private var vertexCount = 0
    private val COORDS_PER_VERTEX = 3
    private lateinit var vertices : FloatArray
    private val vertexStride: Int = COORDS_PER_VERTEX * 4   // bytes per vertex (float = 4 bytes)

    //draw order
    private lateinit var drawOrder : ShortArray

    //shaders
    private val vertexShaderCode =
        "uniform mat4 uMVPMatrix;" +
                "attribute vec4 vPosition;" +
                "void main() {" +
                "  gl_Position = uMVPMatrix * vPosition;" +
                "}"

    private val fragmentShaderCode =
        "precision mediump float;" +
                "uniform vec4 vColor;" +
                "void main() {" +
                "  gl_FragColor = vColor;" +
                "}"

    private var mProgram = 0

    private var mPositionHandle = 0
    private var mColorHandle = 0
    private var mMVPMatrixHandle = 0

    private lateinit var color: FloatArray


    fun setUp(vertices: FloatArray, drawOrder: ShortArray = shortArrayOf(), color: FloatArray) {
        this.vertices = vertices
        this.drawOrder = drawOrder
        this.color = color
        setUp()
    }

    private fun setUp() {
        // Three floats per vertex: the 1086-float face array gives 362 vertices.
        vertexCount = vertices.size / COORDS_PER_VERTEX

        // Four bytes per float, in native byte order as GL reads the buffer directly.
        buffer = ByteBuffer.allocateDirect(vertices.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer().apply {
                put(vertices)
                position(0)
            }
        }

        // Two bytes per short; for fan meshes drawOrder is empty and this buffer holds nothing.
        drawBuffer = ByteBuffer.allocateDirect(drawOrder.size * 2).run {
            order(ByteOrder.nativeOrder())
            asShortBuffer().apply {
                put(drawOrder)
                position(0)
            }
        }

        // Both shaders come from the constructor arguments.
        val vertexShader: Int = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader)
        val fragmentShader: Int = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader)

        // create empty OpenGL ES Program
        mProgram = GLES20.glCreateProgram().also {

            // add the vertex shader to program
            GLES20.glAttachShader(it, vertexShader)

            // add the fragment shader to program
            GLES20.glAttachShader(it, fragmentShader)

            // creates OpenGL ES program executables
            GLES20.glLinkProgram(it)
        }
    }

    fun draw(mvpMatrix: FloatArray) {
        // cull back faces, or front faces when reversed
        if (!reverse) {
            GLES20.glEnable(GLES20.GL_CULL_FACE)
            GLES20.glCullFace(GLES20.GL_BACK)
        } else {
            GLES20.glCullFace(GLES20.GL_FRONT)
        }

        // get handle to vertex shader's vPosition member
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition")
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix")
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor")

        GLES20.glUseProgram(mProgram)

        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0)

        GLES20.glEnableVertexAttribArray(mPositionHandle)

        // Set color for drawing the mesh
        GLES20.glUniform4fv(mColorHandle, 1, color, 0)

        // Prepare the mesh coordinate data
        GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, vertexStride, buffer)

        // FAN and TRIANGLE draw straight from the vertex buffer; only SQUARE uses the index
        // buffer.
        when (meshType) {
            MeshType.TRIANGLE -> { GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount) } //triangle
            MeshType.FAN -> { GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertexCount) } //fan
            MeshType.SQUARE -> { GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.size, GLES20.GL_UNSIGNED_SHORT, drawBuffer) }
        }

        // Disabled after each draw so the next mesh starts from the same attribute state.
        GLES20.glDisableVertexAttribArray(mPositionHandle)

    }

    private fun loadShader(type: Int, shaderCode: String): Int {

        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        return GLES20.glCreateShader(type).also { shader ->

            // add the source code to the shader and compile it
            GLES20.glShaderSource(shader, shaderCode)
            GLES20.glCompileShader(shader)
        }
    }
}
