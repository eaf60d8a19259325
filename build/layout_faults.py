#!/usr/bin/env python3
"""Lists layout faults in src/main/res/layout that leave views 0 px, on top of each other or off
the screen: a LinearLayout with two or more children and no orientation; a match_parent child with
no weight ahead of others along a LinearLayout's orientation; three or more children of a frame,
relative or constraint layout that are given no place (no gravity, rule or constraint)."""
import os
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
APP = '{http://schemas.android.com/apk/res-auto}'
RELATIVE_RULES = ('layout_below', 'layout_above', 'layout_toRightOf', 'layout_toLeftOf',
                  'layout_toStartOf', 'layout_toEndOf', 'layout_alignParentTop',
                  'layout_alignParentBottom', 'layout_alignParentLeft', 'layout_alignParentRight',
                  'layout_alignParentStart', 'layout_alignParentEnd', 'layout_centerInParent',
                  'layout_centerVertical', 'layout_centerHorizontal', 'layout_alignTop',
                  'layout_alignBottom', 'layout_alignLeft', 'layout_alignRight', 'layout_alignStart',
                  'layout_alignEnd', 'layout_alignBaseline')


def kind(tag):
    name = tag.rsplit('.', 1)[-1]
    if name in ('LinearLayout', 'RadioGroup') or name.endswith('LinearLayout'):
        return 'linear'
    if name in ('FrameLayout', 'CardView', 'CoordinatorLayout') or name.endswith('FrameLayout'):
        return 'frame'
    if name.endswith('RelativeLayout'):
        return 'relative'
    if name.endswith('ConstraintLayout'):
        return 'constraint'
    return None


def placed(child, k):
    if k == 'frame':
        return (A + 'layout_gravity') in child.attrib or child.get(A + 'visibility') in ('gone', 'invisible')
    if k == 'relative':
        return any((A + r) in child.attrib for r in RELATIVE_RULES) or child.get(A + 'visibility') in ('gone', 'invisible')
    if k == 'constraint':
        return any(a.startswith(APP + 'layout_constraint') for a in child.attrib) or child.get(A + 'visibility') in ('gone', 'invisible')
    return True


def check(path):
    faults = []
    root = ET.parse(path).getroot()
    for parent in root.iter():
        k = kind(parent.tag)
        kids = [c for c in parent if c.tag not in ('requestFocus', 'merge')]
        if not k:
            continue
        where = parent.get(A + 'id', parent.tag.rsplit('.', 1)[-1])
        if k == 'linear':
            orientation = parent.get(A + 'orientation')
            if orientation is None and len(kids) >= 2:
                faults.append('%s: LinearLayout with %d children and no orientation' % (where, len(kids)))
            size = A + ('layout_height' if orientation == 'vertical' else 'layout_width')
            for i, c in enumerate(kids[:-1]):
                if c.get(size) in ('match_parent', 'fill_parent') and (A + 'layout_weight') not in c.attrib \
                        and any(d.get(A + 'visibility') != 'gone' for d in kids[i + 1:]):
                    faults.append('%s: %s %s is match_parent ahead of %d more' % (
                        where, c.tag.rsplit('.', 1)[-1], c.get(A + 'id', ''), len(kids) - i - 1))
                    break
        else:
            loose = [c for c in kids if not placed(c, k)]
            if len(loose) >= 3:
                faults.append('%s: %d of %d children have no place in the %s layout' % (
                    where, len(loose), len(kids), k))
    return faults


def main():
    folder = sys.argv[1] if len(sys.argv) > 1 else 'src/main/res/layout'
    total = 0
    for name in sorted(os.listdir(folder)):
        if name.endswith('.xml'):
            for fault in check(os.path.join(folder, name)):
                print('%s: %s' % (name, fault))
                total += 1
    print('%d faults' % total, file=sys.stderr)


if __name__ == '__main__':
    main()
