// Stand-in for Matisse's ImageEngine, the thumbnail loader of its own gallery screen. The stand-in hands
// picks to the system picker, which draws its own thumbnails, so nothing is asked of an engine.
package com.zhihu.matisse.engine

interface ImageEngine
