#!/usr/bin/env python3
"""Writes the game's packs from the plain text sources in this folder (build step, run by the pom).

Usage: build_packs.py SOURCE_DIR ASSET_DIR

  <NAME>.pack      -> asset <NAME>     (pack "/<NAME>", entries in line order)
  text/<CODE>.txt  -> asset T_<CODE>   (language file "/T_<CODE>", entry k = text table k)
  shaders/NN.glsl  -> asset shaders    (GLSL sources by number)

Pack layout (what gllib.PackReader and feed.PackManager read), little-endian:
  u16 version, u16 entry count N, u16 subpack count (1), u16 first entry of subpack 0 (0),
  N x (u8 name length, name, i32 offset from file start, i32 length), then per entry one flag
  byte (0 = stored) and the data; the length counts the flag byte.
Entry lines of a .pack file ('#' starts a comment):
  sprite W H AARRGGBB [frames=N] [anims=N] [palettes=N]   placeholder box sprite (gllib.font.Sprite)
  font HEIGHT [palettes=N]                                glyph sprite of CHARSET (text renderer)
  charmap                                                 int[] char -> glyph table for the fonts
  ints|shorts|bytes|booleans V...                         array (GLLib.readArray)
  ints2d|shorts2d|bytes2d [V...] [V...]                   array of arrays
  costable|sintable SIZE BITS                             first quarter turn (SIZE/4 + 1 values), fixed point
  png W H AARRGGBB                                        solid image file
  wav MILLISECONDS                                        silent sound file (16-bit mono PCM)
  raw TYPE:VALUE...                                       bytes as the entry's own reader lays them out;
                                                          TYPE is u8, be16, be32, le16, le32 or utf8 (text without spaces)
Text files: "table K COUNT" sizes table K, whose strings default to its id put into the
"default FORMAT" line (e.g. "default [%d]"); "ID<TAB>TEXT" sets one (\\n is a new line).
"""
import math, os, struct, sys, zlib

PALETTES = [0xFFFFFFFF, 0xFFFF8080, 0xFF80FF80, 0xFF8080FF, 0xFFFFFF80, 0xFF80FFFF, 0xFFFF80FF, 0xFFC0C0C0]
CHARSET = ' ?' + ''.join(chr(c) for c in range(33, 127) if chr(c) != '?') + \
    ''.join(chr(c) for c in range(0xA1, 0x100)) + '\u2019\u201c\u201d\u2026\u20ac\u0152\u0153'
NO_MODULE = 0xFFFF


def u8(v): return struct.pack('<B', v & 0xFF)
def u16(v): return struct.pack('<H', v & 0xFFFF)
def i16(v): return struct.pack('<h', v)
def i32(v): return struct.pack('<i', v - (1 << 32) if v >= 1 << 31 else v)


def sprite_bytes(flags, modules, frames, anims, palettes):
    """modules: (w, h, argb, glyph); frames: [(module, x, y)]; anims: [(frame, time, x, y)]."""
    out = [u16(1), i32(flags), u16(len(modules))]
    out += [u16(w) + u16(h) + i32(c) + u16(g) for w, h, c, g in modules]
    out.append(u16(len(frames)))
    for fms in frames:
        out.append(u16(len(fms)) + b''.join(u16(m) + i16(x) + i16(y) for m, x, y in fms))
    out.append(u16(len(anims)))
    for afs in anims:
        out.append(u16(len(afs)) + b''.join(u16(f) + u8(t) + i16(x) + i16(y) for f, t, x, y in afs))
    out.append(u8(len(palettes)) + b''.join(i32(p) for p in palettes))
    return b''.join(out)


def options(args):
    return dict(a.split('=', 1) for a in args if '=' in a), [a for a in args if '=' not in a]


def box_sprite(args):
    opts, pos = options(args)
    w, h, color = int(pos[0]), int(pos[1]), int(pos[2], 16)
    nframes, nanims = int(opts.get('frames', 128)), int(opts.get('anims', 64))
    npal = int(opts.get('palettes', 8))
    frames = [[(0, -(w // 2), -(h // 2))] for _ in range(nframes)]
    # two frames each: SpriteItem's play-once modes step past frame 0 before they finish
    anims = [[(i % nframes, 1, 0, 0), (i % nframes, 1, 0, 0)] for i in range(nanims)]
    return sprite_bytes(0, [(w, h, color, 0)], frames, anims, [PALETTES[i % len(PALETTES)] for i in range(npal)])


def font_sprite(args):
    """Glyph i draws CHARSET[i]. Frame module 0 of each glyph holds its advance (x); frame 0 also
    holds the top (y of module 0), the line height (y of 1) and the line gap (y of 2 minus 1)."""
    opts, pos = options(args)
    h = int(pos[0])
    adv = max(1, round(h * 0.6))
    modules = [(adv, h, -1, ord(c)) for c in CHARSET]
    frames = []
    for i in range(len(CHARSET)):
        fms = [(NO_MODULE, adv, 0)]
        if i == 0:
            fms += [(NO_MODULE, 0, h), (NO_MODULE, 0, h)]
        frames.append(fms + [(i, 0, 0)])
    return sprite_bytes(0, modules, frames, [], [PALETTES[i % len(PALETTES)] for i in range(int(opts.get('palettes', 11)))])


def charmap():
    """Hashed table as TextRenderer.setCharMap reads it: bucket count, one (char, glyph) pair per
    bucket (-1 when empty), then per crowded bucket: bucket, count, pairs."""
    size = 64
    buckets = [[] for _ in range(size)]
    for glyph, c in enumerate(CHARSET):
        buckets[ord(c) % size].append((ord(c), glyph))
    out = [size]
    for b in buckets:
        out += list(b[0]) if b else [-1, 1]
    for i, b in enumerate(buckets):
        if len(b) > 1:
            out += [i, len(b) - 1] + [v for pair in b[1:] for v in pair]
    return array_bytes(2, out)


ELEMENT = {0: ('b', 1), 1: ('h', 2), 2: ('i', 4), 3: ('B', 1)}
TAGS = {'bytes': 0, 'shorts': 1, 'ints': 2, 'booleans': 3}


def array_bytes(tag, values):
    fmt, _ = ELEMENT[tag]
    return u8(tag) + i32(len(values)) + b''.join(struct.pack('<' + fmt, int(v)) for v in values)


def nested(tag, text):
    rows = [r.split() for r in text.replace(']', '').split('[')[1:]]
    return u8(0x10 | tag) + i32(len(rows)) + b''.join(array_bytes(tag, r) for r in rows)


def trig_table(args, fn):
    size, bits = int(args[0]), int(args[1])
    return array_bytes(2, [round(fn(2 * math.pi * i / size) * (1 << bits)) for i in range(size // 4 + 1)])


def png(args):
    w, h, c = int(args[0]), int(args[1]), int(args[2], 16)
    row = b'\0' + bytes([c >> 16 & 255, c >> 8 & 255, c & 255, c >> 24 & 255]) * w

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b''))


def wav(args):
    rate = 8000
    data = b'\0\0' * (rate * int(args[0]) // 1000)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16)
            + b'data' + struct.pack('<I', len(data)) + data)


RAW = {'u8': ('>B', 0xFF), 'be16': ('>H', 0xFFFF), 'be32': ('>I', 0xFFFFFFFF),
       'le16': ('<H', 0xFFFF), 'le32': ('<I', 0xFFFFFFFF)}


def raw(args):
    out = b''
    for arg in args:
        kind, _, value = arg.partition(':')
        if kind == 'utf8':
            out += value.encode('utf-8')
        else:
            fmt, mask = RAW[kind]
            out += struct.pack(fmt, int(value, 0) & mask)
    return out


def entry(line):
    kind, _, rest = line.partition(' ')
    args = rest.split()
    if kind == 'sprite':
        return box_sprite(args)
    if kind == 'font':
        return font_sprite(args)
    if kind == 'charmap':
        return charmap()
    if kind in TAGS:
        return array_bytes(TAGS[kind], args)
    if kind.endswith('2d') and kind[:-2] in TAGS:
        return nested(TAGS[kind[:-2]], rest)
    if kind == 'costable':
        return trig_table(args, math.cos)
    if kind == 'sintable':
        return trig_table(args, math.sin)
    if kind == 'png':
        return png(args)
    if kind == 'wav':
        return wav(args)
    if kind == 'raw':
        return raw(args)
    raise ValueError('unknown entry: ' + line)


def pack_bytes(name, entries):
    header = u16(1) + u16(len(entries)) + u16(1) + u16(0)
    names = [('%s_%d' % (name, i)).encode() for i in range(len(entries))]
    offset = len(header) + sum(1 + len(n) + 8 for n in names)
    table, data = [], []
    for n, e in zip(names, entries):
        table.append(u8(len(n)) + n + i32(offset) + i32(len(e) + 1))
        data.append(b'\0' + e)
        offset += len(e) + 1
    return header + b''.join(table) + b''.join(data)


def text_tables(path):
    sizes, texts, label = {}, {}, '[%d]'
    for line in open(path, encoding='utf-8'):
        line = line.rstrip('\n')
        if not line or line.startswith('#'):
            continue
        if line.startswith('default '):
            label = line[len('default '):]
        elif line.startswith('table '):
            _, k, count = line.split()
            sizes[int(k)] = int(count)
        else:
            key, _, text = line.partition('\t')
            texts[int(key)] = text.replace('\\n', '\n')
    tables = []
    for k in range(max(sizes) + 1 if sizes else 0):
        strings = [texts.get(k << 11 | i, label % (k << 11 | i)).encode('utf-8') for i in range(sizes.get(k, 0))]
        tables.append(u16(len(strings)) + b''.join(u16(len(s)) + s for s in strings))
    return tables


def shaders(folder):
    sources = [open(os.path.join(folder, f), 'rb').read() for f in sorted(os.listdir(folder)) if f.endswith('.glsl')]
    offsets, pos = [], 0
    for s in sources:
        offsets.append(pos)
        pos += len(s)
    return struct.pack('>i', len(sources)) + b''.join(struct.pack('>i', o) for o in offsets) + b''.join(sources)


def main(src, dst):
    os.makedirs(dst, exist_ok=True)
    for f in sorted(os.listdir(src)):
        if f.endswith('.pack'):
            name = f[:-5]
            lines = [l.split('#', 1)[0].strip() for l in open(os.path.join(src, f), encoding='utf-8')]
            write(dst, name, pack_bytes(name, [entry(l) for l in lines if l]))
    for f in sorted(os.listdir(os.path.join(src, 'text'))):
        if f.endswith('.txt'):
            name = 'T_' + f[:-4]
            write(dst, name, pack_bytes(name, text_tables(os.path.join(src, 'text', f))))
    write(dst, 'shaders', shaders(os.path.join(src, 'shaders')))


def write(dst, name, data):
    with open(os.path.join(dst, name), 'wb') as out:
        out.write(data)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
